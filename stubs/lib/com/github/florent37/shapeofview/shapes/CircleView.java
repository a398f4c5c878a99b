// Stand-in for ShapeOfView's CircleView under its old package (com.github.florent37.shapeofview),
// which no registry serves: the same view is served as io.github.florent37.shapeofview.shapes.CircleView.
package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.util.AttributeSet;

public class CircleView extends io.github.florent37.shapeofview.shapes.CircleView {

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
