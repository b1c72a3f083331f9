// Stands in for Lottie's com.airbnb.lottie.LottieAnimationView (left out of the unpacked Lottie
// classes, see pom.xml), whose play/pause members the app calls by shortened names: an image view
// drawing the real LottieDrawable. a() = playAnimation, b() = resumeAnimation, c() = isAnimating,
// d() = cancelAnimation, e() = pauseAnimation.
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class LottieAnimationView extends AppCompatImageView {
    private final LottieDrawable drawable = new LottieDrawable();

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setComposition(LottieComposition composition) {
        drawable.setCallback(this);
        boolean changed = drawable.setComposition(composition);
        if (changed || getDrawable() != drawable) {
            // a new composition changes the drawable's size: set it again
            setImageDrawable(null);
            setImageDrawable(drawable);
        }
    }

    public LottieComposition getComposition() {
        return drawable.getComposition();
    }

    public void setRepeatCount(int count) {
        drawable.setRepeatCount(count);
    }

    public void a() {
        drawable.playAnimation();
    }

    public void b() {
        drawable.resumeAnimation();
    }

    public boolean c() {
        return drawable.isAnimating();
    }

    public void d() {
        drawable.cancelAnimation();
    }

    public void e() {
        drawable.pauseAnimation();
    }
}
