// Stand-in for the ExpectAnim library (com.github.florent37.expectanim), which no registry serves:
// the target state of one view inside an ExpectAnim.
package com.github.florent37.expectanim;

import android.view.View;

import com.github.florent37.expectanim.core.AnimExpectation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewExpectation {

    private final ExpectAnim owner;
    final View view;
    private final List<AnimExpectation> expectations = new ArrayList<>();

    ViewExpectation(ExpectAnim owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    public ViewExpectation toBe(AnimExpectation... expectations) {
        this.expectations.addAll(Arrays.asList(expectations));
        return this;
    }

    public ViewExpectation expect(View view) {
        return owner.expect(view);
    }

    public ExpectAnim toAnimation() {
        return owner;
    }

    boolean needsLayout() {
        for (AnimExpectation e : expectations) {
            if (e.needsLayout()) return true;
        }
        return false;
    }

    // The view's present values.
    float[] current() {
        return new float[]{view.getAlpha(), view.getScaleX(), view.getScaleY(),
                view.getTranslationX(), view.getTranslationY(), view.getRotation()};
    }

    // The target values; NaN where no expectation names the property.
    float[] target() {
        float[] target = new float[AnimExpectation.COUNT];
        Arrays.fill(target, Float.NaN);
        for (AnimExpectation e : expectations) {
            e.fill(view, target);
        }
        return target;
    }

    // Sets every targeted property to the point `fraction` of the way from `from` to `to`.
    void apply(float[] from, float[] to, float fraction) {
        float[] v = new float[AnimExpectation.COUNT];
        for (int i = 0; i < v.length; i++) {
            v[i] = from[i] + (to[i] - from[i]) * fraction;
        }
        if (!Float.isNaN(to[AnimExpectation.ALPHA])) view.setAlpha(v[AnimExpectation.ALPHA]);
        if (!Float.isNaN(to[AnimExpectation.SCALE_X])) view.setScaleX(v[AnimExpectation.SCALE_X]);
        if (!Float.isNaN(to[AnimExpectation.SCALE_Y])) view.setScaleY(v[AnimExpectation.SCALE_Y]);
        if (!Float.isNaN(to[AnimExpectation.TRANSLATION_X])) view.setTranslationX(v[AnimExpectation.TRANSLATION_X]);
        if (!Float.isNaN(to[AnimExpectation.TRANSLATION_Y])) view.setTranslationY(v[AnimExpectation.TRANSLATION_Y]);
        if (!Float.isNaN(to[AnimExpectation.ROTATION])) view.setRotation(v[AnimExpectation.ROTATION]);
    }
}
