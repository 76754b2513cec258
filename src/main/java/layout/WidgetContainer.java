package layout;

import java.util.ArrayList;

/** A widget holding children; layout() sizes the match-constraint sides of its children to its own. */
public class WidgetContainer extends Widget {
    public final ArrayList<Widget> children = new ArrayList<>();
    public final DependencyGraph dependencyGraph = new DependencyGraph();
    public int optimizationLevel;

    public void layout() {
        // The graph is rebuilt once after the children changed.
        dependencyGraph.needsBuild = false;
        for (Widget child : children) {
            if (child.dimensionBehaviors[0] == 3) {
                child.setWidth(width);
            }
            if (child.dimensionBehaviors[1] == 3) {
                child.setHeight(height);
            }
        }
    }

    /** Whether the children's dependencies must be worked out again before the next layout. */
    public static class DependencyGraph {
        public boolean needsBuild;
    }
}
