package layout;

/** A laid-out widget: its size (never below its minimum), how each axis is sized, and its baseline. */
public class Widget {
    // Per axis (horizontal, vertical): 0 fixed, 1 wrap content, 3 match constraint.
    public int[] dimensionBehaviors = new int[2];
    public int[] matchConstraintDefaults = new int[2];
    public float dimensionRatio;
    public boolean hasBaseline;
    public int baselineDistance;
    public int minWidth;
    public int minHeight;
    int width;
    int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int w) {
        width = Math.max(w, minWidth);
    }

    public void setHeight(int h) {
        height = Math.max(h, minHeight);
    }
}
