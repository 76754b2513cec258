package anim;

import android.animation.ValueAnimator;

/**
 * An animator and the view state set it runs for.
 */
public class StateAnimatorTuple {
    public final int[] specs;
    public final ValueAnimator animator;

    public StateAnimatorTuple(int[] specs, ValueAnimator animator) {
        this.specs = specs;
        this.animator = animator;
    }
}
