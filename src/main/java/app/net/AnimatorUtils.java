/*
 * Merges two optional animators into one that plays them together.
 */
package app.net;

import android.animation.Animator;
import android.animation.AnimatorSet;

public class AnimatorUtils {
    public static Animator combineAnimators(Animator animatorA, Animator animatorB) {
        if (animatorA == null) {
            return animatorB;
        } else if (animatorB == null) {
            return animatorA;
        } else {
            // Only when both are present is a set built; with one missing, the other is returned
            // unchanged, and with both null the result is null.
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animatorA, animatorB);
            return set;
        }
    }
}
