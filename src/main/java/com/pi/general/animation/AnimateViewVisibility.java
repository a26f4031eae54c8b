/*
 * Fades views in or out over 200 ms, first cancelling any fade still running on the same view's
 * animator so that quick alternate calls do not leave it in the wrong state.
 */
package com.pi.general.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class AnimateViewVisibility {

    private static final long DURATION = 200;

    /**
     * Fades the view in and leaves it VISIBLE.
     */
    public static void animateViewVisible(View view) {
        // Cancelling fires the pending fade-out's onAnimationCancel, so that listener will not set
        // the view GONE after this fade-in.
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            // Only a hidden view restarts from alpha 0; a visible one fades up from its current
            // alpha.
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        // Clearing the listener drops the fade-out listener left on the view's shared animator.
        view.animate().alpha(1f).setDuration(DURATION).setListener(null);
    }

    /**
     * Fades the view out and leaves it GONE, unless another animation took over first.
     */
    public static void animateViewGone(View view) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            // Needed because onAnimationEnd runs after a cancel too; the flag keeps a cancelled
            // fade from hiding the view.
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    view.setVisibility(View.GONE);
                }
            }
        });
    }
}
