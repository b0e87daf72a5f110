/*
 * Relays com.lanviza.d.y callbacks to its owner x; a(int) first hands the value to v when v is
 * set.
 */
package com.lanviza;

final class D implements com.lanviza.d.y {

    private x a;

    D(x owner) {
        this.a = owner;
    }

    @Override
    public final void a() {
        x.access$24400(a);
    }

    @Override
    public final void a(int percent) {
        if (a.v != null) {
            a.v.a(0L, percent);
        }
        x.access$25100(a);
    }
}
