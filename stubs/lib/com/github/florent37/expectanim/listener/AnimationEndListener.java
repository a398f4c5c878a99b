// Stand-in for the ExpectAnim library (com.github.florent37.expectanim), which no registry serves:
// called once an ExpectAnim has finished.
package com.github.florent37.expectanim.listener;

import com.github.florent37.expectanim.ExpectAnim;

public interface AnimationEndListener {
    void onAnimationEnd(ExpectAnim expectAnim);
}
