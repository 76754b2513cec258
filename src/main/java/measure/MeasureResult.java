package measure;

/** What a widget is measured with (behaviours, dimensions, strategy) and what the measurer found. */
public class MeasureResult {
    public int horizontalBehavior;
    public int verticalBehavior;
    public int horizontalDimension;
    public int verticalDimension;
    public int measuredWidth;
    public int measuredHeight;
    public int measuredBaseline;
    public int measureStrategy;
    public boolean measuredHasBaseline;
    public boolean measuredNeedsSolverPass;
}
