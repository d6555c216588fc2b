package hu.syrono.app;

/**
 * Adds nothing to SyronoCalendarWidgetProvider; it exists as a separate provider class.
 */
public final class SyronoCalendarMediumWidgetProvider extends SyronoCalendarWidgetProvider {
}
