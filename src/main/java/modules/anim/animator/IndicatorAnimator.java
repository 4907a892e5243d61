package modules.anim.animator;

import android.animation.ValueAnimator;

/**
 * One animation of a loading indicator; the controllers start, end and cancel it as a group.
 */
public class IndicatorAnimator extends ValueAnimator {
}
