// Stand-in for the ElasticViews library (com.skydoves.elasticviews), which no registry serves:
// a plain FrameLayout (a tap runs its click listener), without the press animation.
package com.skydoves.elasticviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ElasticLayout extends FrameLayout {

    public ElasticLayout(Context context) {
        super(context);
    }

    public ElasticLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
