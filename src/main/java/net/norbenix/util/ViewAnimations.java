/*
 * Plays short scale and vertical-move animations on a View using NineOldAndroids animators. Each
 * call builds and starts a fresh AnimatorSet.
 */
package net.norbenix.util;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class ViewAnimations {


    public static void pulseView(View view) {
        // Both axes share these keyframes, so the view starts at 0.9, peaks at 1.3 and ends at its
        // normal size without distortion.
        float[] values = {0.9f, 0.92f, 0.94f, 0.96f, 0.98f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", values);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", values);

        animatorSet.playTogether(animatorX, animatorY);
        // The whole keyframe sequence runs within 20 ms.
        animatorSet.setDuration(20L);
        animatorSet.start();
    }

    public static void bounceView(View view) {

        AnimatorSet animatorSet = new AnimatorSet();
        // Lifts the view 70 px up and returns it to its start over 800 ms.
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationY", 0f, -70f, 0);
        animatorSet.play(animatorY);
        animatorSet.setDuration(800L);
        animatorSet.start();
    }
}
