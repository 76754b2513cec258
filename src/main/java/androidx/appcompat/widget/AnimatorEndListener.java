package androidx.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import work.state.DelegatingHolder;

/**
 * Animator listener of an owner. Kind 6: the owner is an animator-tracking DelegatingHolder (mode
 * 7), whose third is the running animator; an animator that ends is no longer running.
 */
public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final Object owner;
    public final int kind;

    public AnimatorEndListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 6:
                DelegatingHolder holder = (DelegatingHolder) owner;
                if (holder.third == animation) {
                    holder.third = null;
                }
                return;
        }
    }
}
