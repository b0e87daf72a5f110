package com.lanviza;

import com.lanviza.h.e;

/**
 * Connection listener for the event endpoint; on a connection
 * failure the event queue is switched to offline mode.
 */
final class A extends e {

    private x a;

    A(x owner) {
        this.a = owner;
    }

    @Override
    public final void a(String message) {
        // Messages are forwarded to the owner unchanged.
        x.access$18800(a, message);
    }

    @Override
    public final void a(Throwable cause, String message) {
        // The endpoint x.a_3 is logged before the owner's state and w_2 are updated.
        x.g("Could not connect to server endpoint " + x.a_3 + ", setting event queue to offline mode");
        x.access$17700(a, 1);
        a.w_2.c();
    }
}
