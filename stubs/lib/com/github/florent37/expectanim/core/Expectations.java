// Stand-in for the ExpectAnim library (com.github.florent37.expectanim), which no registry serves:
// the factory of target states. "Original" means the untransformed layout state.
package com.github.florent37.expectanim.core;

import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;

public class Expectations {

    public static AnimExpectation alpha(float alpha) {
        return new AnimExpectation(new int[]{AnimExpectation.ALPHA}, new float[]{alpha});
    }

    public static AnimExpectation scale(float scaleX, float scaleY) {
        return new AnimExpectation(new int[]{AnimExpectation.SCALE_X, AnimExpectation.SCALE_Y},
                new float[]{scaleX, scaleY});
    }

    public static AnimExpectation atItsOriginalScale() {
        return scale(1f, 1f);
    }

    public static AnimExpectation atItsOriginalPosition() {
        return new AnimExpectation(new int[]{AnimExpectation.TRANSLATION_X, AnimExpectation.TRANSLATION_Y},
                new float[]{0f, 0f});
    }

    public static AnimExpectation rotated(float degrees) {
        return new AnimExpectation(new int[]{AnimExpectation.ROTATION}, new float[]{degrees});
    }

    public static AnimExpectation atItsOriginalRotation() {
        return rotated(0f);
    }

    public static OutOfScreen outOfScreen(int... gravities) {
        return new OutOfScreen(gravities);
    }

    // Moves the view (by translation) until it is wholly outside the window on the given sides.
    public static class OutOfScreen extends AnimExpectation {
        private final int[] gravities;
        private float marginDp;

        OutOfScreen(int[] gravities) {
            super(new int[0], new float[0]);
            this.gravities = gravities;
        }

        // Moves the view this many dp further out.
        public OutOfScreen withMarginDp(float marginDp) {
            this.marginDp = marginDp;
            return this;
        }

        @Override
        public void fill(View view, float[] target) {
            // The view's untransformed place in its window.
            float left = view.getLeft();
            float top = view.getTop();
            ViewParent parent = view.getParent();
            while (parent instanceof View) {
                View p = (View) parent;
                left += p.getLeft() - p.getScrollX() + p.getTranslationX();
                top += p.getTop() - p.getScrollY() + p.getTranslationY();
                parent = p.getParent();
            }
            View root = view.getRootView();
            int rootWidth = root.getWidth() > 0 ? root.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
            int rootHeight = root.getHeight() > 0 ? root.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
            float margin = marginDp * view.getResources().getDisplayMetrics().density;
            for (int gravity : gravities) {
                if (gravity == Gravity.LEFT) {
                    target[TRANSLATION_X] = -(left + view.getWidth()) - margin;
                } else if (gravity == Gravity.RIGHT) {
                    target[TRANSLATION_X] = rootWidth - left + margin;
                } else if (gravity == Gravity.TOP) {
                    target[TRANSLATION_Y] = -(top + view.getHeight()) - margin;
                } else if (gravity == Gravity.BOTTOM) {
                    target[TRANSLATION_Y] = rootHeight - top + margin;
                }
            }
        }

        @Override
        public boolean needsLayout() {
            return true;
        }
    }
}
