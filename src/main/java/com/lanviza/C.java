/*
 * Relays callbacks of interface c to its owner x, mostly through x's static accessors. The
 * no-argument a() and b() also pass 4 or 5 to access$17700, and a(String) hands w_2 a new i_2 of
 * type 18 that carries the name.
 */
package com.lanviza;

import android.app.Activity;

import com.lanviza.a.c;

import java.util.HashMap;
import java.util.Map;

final class C implements c {
    private x a;

    C(x owner) {
        this.a = owner;
    }

    @Override
    public final void a() {
        x.access$23600(a);
        a.w_2.a();
        x.access$17700(a, 4);
    }

    @Override
    public final void b() {
        x.access$23800(a);
        if (a.w_2 != null) {
            x.access$17700(a, 5);
        }
    }

    @Override
    public final void a(Activity activity) {
        x.access$17800(a, activity);
    }

    @Override
    public final void b(Activity activity) {
        x.access$20300(a, activity);
    }

    @Override
    public final void a(String name) {
        Map data = new HashMap(2);
        data.put("name", name);
        i_2 event = new i_2(18, data);
        a.w_2.a(event);
    }
}
