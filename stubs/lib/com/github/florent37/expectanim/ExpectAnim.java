// Stand-in for the ExpectAnim library (com.github.florent37.expectanim), which no registry serves:
// animates views from their present state to the expected one with a framework ValueAnimator,
// or sets that state at once (setNow).
package com.github.florent37.expectanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

import com.github.florent37.expectanim.listener.AnimationEndListener;

import java.util.ArrayList;
import java.util.List;

public class ExpectAnim {

    private final List<ViewExpectation> expectations = new ArrayList<>();
    private final List<AnimationEndListener> endListeners = new ArrayList<>();
    private long duration = 300;
    private long startDelay = 0;

    public ViewExpectation expect(View view) {
        ViewExpectation expectation = new ViewExpectation(this, view);
        expectations.add(expectation);
        return expectation;
    }

    public ExpectAnim setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ExpectAnim setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public ExpectAnim addEndListener(AnimationEndListener listener) {
        endListeners.add(listener);
        return this;
    }

    public ExpectAnim start() {
        final int n = expectations.size();
        final float[][] from = new float[n][];
        final float[][] to = new float[n][];
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.addUpdateListener(a -> {
            // Start and target values are taken on the first frame, after the delay.
            if (n > 0 && from[0] == null) {
                for (int i = 0; i < n; i++) {
                    from[i] = expectations.get(i).current();
                    to[i] = expectations.get(i).target();
                }
            }
            float fraction = (Float) a.getAnimatedValue();
            for (int i = 0; i < n; i++) {
                expectations.get(i).apply(from[i], to[i], fraction);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (AnimationEndListener listener : endListeners) {
                    listener.onAnimationEnd(ExpectAnim.this);
                }
            }
        });
        animator.start();
        return this;
    }

    // Sets the expected state at once; waits for layout when a target needs the view's size.
    public void setNow() {
        View unmeasured = null;
        for (ViewExpectation e : expectations) {
            if (e.needsLayout() && e.view.getWidth() == 0 && e.view.getHeight() == 0) {
                unmeasured = e.view;
                break;
            }
        }
        if (unmeasured == null) {
            applyNow();
            return;
        }
        final View waitFor = unmeasured;
        waitFor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                waitFor.getViewTreeObserver().removeOnPreDrawListener(this);
                applyNow();
                return true;
            }
        });
    }

    private void applyNow() {
        for (ViewExpectation e : expectations) {
            e.apply(e.current(), e.target(), 1f);
        }
    }
}
