/*
 * Registers the medium workspace widget as its own provider, inheriting all behaviour.
 */
package hu.syrono.app;

public final class SyronoWorkspaceMediumWidgetProvider extends SyronoWorkspaceWidgetProvider {
}
