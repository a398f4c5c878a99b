// Stand-in for InfiniteCycleViewPager (com.gigamole.infinitecycleviewpager), which no registry serves:
// an androidx ViewPager that can draw the side pages smaller and wraps around at its ends (a swipe
// past the last page goes to the first one and back). The adapter sees positions 0..count-1 only.
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class HorizontalInfiniteCycleViewPager extends ViewPager {

    private static final float SIDE_SCALE = 0.8f;

    private float downX;

    public HorizontalInfiniteCycleViewPager(Context context) {
        super(context);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediumScaled(boolean mediumScaled) {
        if (mediumScaled) {
            setPageTransformer(false, (page, position) -> {
                float scale = 1f - (1f - SIDE_SCALE) * Math.min(1f, Math.abs(position));
                page.setScaleX(scale);
                page.setScaleY(scale);
            });
        } else {
            setPageTransformer(false, null);
            for (int i = 0; i < getChildCount(); i++) {
                View page = getChildAt(i);
                page.setScaleX(1f);
                page.setScaleY(1f);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int before = getCurrentItem();
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && getAdapter() != null) {
            int last = getAdapter().getCount() - 1;
            float dx = ev.getX() - downX;
            float far = getWidth() / 4f;
            // A swipe that could not move past an end wraps around to the other end.
            if (last > 0 && getCurrentItem() == before) {
                if (before == last && dx < -far) setCurrentItem(0, false);
                else if (before == 0 && dx > far) setCurrentItem(last, false);
            }
        }
        return handled;
    }
}
