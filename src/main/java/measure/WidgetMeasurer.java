package measure;

import layout.Widget;

/** Measures one widget, writing the measured size and baseline into the result. */
public interface WidgetMeasurer {
    void measure(Widget widget, MeasureResult result);
}
