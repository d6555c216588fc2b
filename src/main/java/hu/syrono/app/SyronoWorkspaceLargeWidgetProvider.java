/*
 * Registers the large workspace widget as its own provider, inheriting all behaviour.
 */
package hu.syrono.app;

public final class SyronoWorkspaceLargeWidgetProvider extends SyronoWorkspaceWidgetProvider {
}
