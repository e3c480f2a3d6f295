// Stand-in for the ViewAnimator library: ViewAnimator.animate(views) starts a chain of steps played
// one after the other with android.animation animators. Each step animates its views: alpha,
// translationY, interpolator, duration, startDelay; thenAnimate(views) adds the next step; the
// onStop listener is called once the chain stops; start() starts the chain.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

    private final List<AnimationBuilder> steps = new ArrayList<>();
    private AnimationListener.Stop stopListener;

    public static AnimationBuilder animate(View... views) {
        return new ViewAnimator().new AnimationBuilder(views);
    }

    private void start() {
        List<Animator> sets = new ArrayList<>();
        for (AnimationBuilder step : steps) {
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
                    stopListener.onStop();
                }
            });
        }
        chain.start();
    }

    public class AnimationBuilder {

        private final View[] views;
        private final List<Animator> animators = new ArrayList<>();
        private Interpolator interpolator;
        private long duration = 3000L;
        private long startDelay;

        private AnimationBuilder(View[] views) {
            this.views = views;
            steps.add(this);
        }

        public AnimationBuilder alpha(float... alpha) {
            return animate(View.ALPHA, alpha);
        }

        public AnimationBuilder translationY(float... translationY) {
            return animate(View.TRANSLATION_Y, translationY);
        }

        private AnimationBuilder animate(Property<View, Float> property, float... values) {
            for (View view : views) {
                animators.add(ObjectAnimator.ofFloat(view, property, values));
            }
            return this;
        }

        public AnimationBuilder interpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public AnimationBuilder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationBuilder startDelay(long startDelay) {
            this.startDelay = startDelay;
            return this;
        }

        public AnimationBuilder thenAnimate(View... views) {
            return new AnimationBuilder(views);
        }

        public AnimationBuilder onStop(AnimationListener.Stop stopListener) {
            ViewAnimator.this.stopListener = stopListener;
            return this;
        }

        public ViewAnimator start() {
            ViewAnimator.this.start();
            return ViewAnimator.this;
        }
    }
}
