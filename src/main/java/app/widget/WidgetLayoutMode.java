/*
 * Size modes a calendar widget can be shown in; the event list factory passes one to its loader.
 */
package app.widget;

public enum WidgetLayoutMode {
   COMPACT,
   MEDIUM,
   LARGE,
   MONTH;
}
