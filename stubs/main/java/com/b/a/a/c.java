// Stand-in for ViewAnimator (shortened to c): c.a(views) starts a chain of steps played one after
// the other with android.animation animators. Each step animates its views: c(...) alpha,
// b(...) translationY, a(interpolator), a(duration), b(start delay); a(views) adds the next step;
// a(listener) is called once the chain stops; c() starts the chain.
package com.b.a.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class c {

    private final List<Step> steps = new ArrayList<>();
    private b_2.b_3 stopListener;

    public static Step a(View... views) {
        return new c().new Step(views);
    }

    private void start() {
        List<Animator> sets = new ArrayList<>();
        for (Step step : steps) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(step.animators);
            set.setDuration(step.duration);
            set.setStartDelay(step.startDelay);
            if (step.interpolator != null) {
                set.setInterpolator(step.interpolator);
            }
            sets.add(set);
        }
        AnimatorSet chain = new AnimatorSet();
        chain.playSequentially(sets);
        if (stopListener != null) {
            chain.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    stopListener.a();
                }
            });
        }
        chain.start();
    }

    public class Step {

        private final View[] views;
        private final List<Animator> animators = new ArrayList<>();
        private Interpolator interpolator;
        private long duration = 3000L;
        private long startDelay;

        private Step(View[] views) {
            this.views = views;
            steps.add(this);
        }

        public Step c(float... alpha) {
            return animate(View.ALPHA, alpha);
        }

        public Step b(float... translationY) {
            return animate(View.TRANSLATION_Y, translationY);
        }

        private Step animate(Property<View, Float> property, float... values) {
            for (View view : views) {
                animators.add(ObjectAnimator.ofFloat(view, property, values));
            }
            return this;
        }

        public Step a(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public Step a(long duration) {
            this.duration = duration;
            return this;
        }

        public Step b(long startDelay) {
            this.startDelay = startDelay;
            return this;
        }

        public Step a(View... views) {
            return new Step(views);
        }

        public Step a(b_2.b_3 stopListener) {
            c.this.stopListener = stopListener;
            return this;
        }

        public c c() {
            start();
            return c.this;
        }
    }
}
