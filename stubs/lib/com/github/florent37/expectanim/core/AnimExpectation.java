// Stand-in for the ExpectAnim library (com.github.florent37.expectanim), which no registry serves:
// one target value (or several) for a view's alpha, scale, translation or rotation.
package com.github.florent37.expectanim.core;

import android.view.View;

public class AnimExpectation {

    // Indexes into the value arrays that fill() writes.
    public static final int ALPHA = 0;
    public static final int SCALE_X = 1;
    public static final int SCALE_Y = 2;
    public static final int TRANSLATION_X = 3;
    public static final int TRANSLATION_Y = 4;
    public static final int ROTATION = 5;
    public static final int COUNT = 6;

    private final int[] properties;
    private final float[] values;

    AnimExpectation(int[] properties, float[] values) {
        this.properties = properties;
        this.values = values;
    }

    // Writes this expectation's target values for the view into target.
    public void fill(View view, float[] target) {
        for (int i = 0; i < properties.length; i++) {
            target[properties[i]] = values[i];
        }
    }

    // True when the target depends on the view's size and place, so the view must be laid out.
    public boolean needsLayout() {
        return false;
    }
}
