// Stand-in for ShapeOfView's ArcView under its old package (com.github.florent37.shapeofview),
// which no registry serves: the same view is served as io.github.florent37.shapeofview.shapes.ArcView.
package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.util.AttributeSet;

public class ArcView extends io.github.florent37.shapeofview.shapes.ArcView {

    public ArcView(Context context) {
        super(context);
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
