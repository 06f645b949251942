package net.norbenix.util;

import android.view.View;

public class ViewAnimations {


    public static void pulseView(View view) {
        // Scale rises from 0.9 to a 1.3 peak and ends at 1.0, so the view returns to normal size.
        float[] values = {0.9f, 0.92f, 0.94f, 0.96f, 0.98f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};

        c.e.a.c_2 animatorSet = new c.e.a.c_2();
        c.e.a.i_2 animatorX = c.e.a.i_2.M(view, "scaleX", values);
        c.e.a.i_2 animatorY = c.e.a.i_2.M(view, "scaleY", values);

        animatorSet.w(animatorX, animatorY);
        animatorSet.h(20L);
        animatorSet.j();
    }

    public static void bounceView(View view) {

        c.e.a.c_2 animatorSet = new c.e.a.c_2();
        // Negative translationY moves the view up 70 pixels. Ending at 0 returns it to where it
        // started.
        c.e.a.i_2 animatorY = c.e.a.i_2.M(view, "translationY", 0f, -70f, 0);
        animatorSet.v(animatorY);
        animatorSet.h(800L);
        animatorSet.j();
    }
}
