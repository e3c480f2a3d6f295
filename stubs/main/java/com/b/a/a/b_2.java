// Stand-in for ViewAnimator's AnimationListener (shortened to b_2); b_3 is its Stop: a() once the chain stops.
package com.b.a.a;

public interface b_2 {

    interface b_3 {
        void a();
    }
}
