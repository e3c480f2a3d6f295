// Stand-in for ViewAnimator's AnimationListener; Stop.onStop() is called once the chain stops.
package com.github.florent37.viewanimator;

public interface AnimationListener {

    interface Stop {
        void onStop();
    }
}
