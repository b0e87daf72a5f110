/*
 * Shows the feedback prompt when r calls back, at most three times per instance. It shows only
 * when c.c() is non-null, no prompt is open, ProvideFeedbackActivity.a is false and an activity is
 * found.
 */
package com.lanviza;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.lanviza.a.a;
import com.lanviza.activities.ProvideFeedbackActivity;

final class l_2 implements s {

	private static final int b = 3;
	private int a;
	private k_2 d;
	private a c;

	l_2(k_2 owner, a session) {
		this.d = owner;
		this.c = session;
		a = 0;
	}

	@Override
    public final void a() {

		if (a >= b) {
            return;
		}

        if ((c.c() == null) || (d.b != null) || ProvideFeedbackActivity.a) return;

        Activity activity = com.lanviza.d.q.a(com.lanviza.o.t.a());
        if (activity == null) return;
        
        // Counted only when a dialog will really show, so skipped calls don't use up the three
        // tries.
        a++;

        Log.d("TESTFAIRYSDK", w.B);

        AlertDialog.Builder builder = p.a(activity);

        builder.setTitle(w.w);
        builder.setCancelable(true);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setOnCancelListener(d.g);
        builder.setPositiveButton("Yes", d.e);
        builder.setNegativeButton("No", d.f);

        // Stored on the owner so that later calls see a prompt is open and m_2 can dismiss it.
        d.b = builder.create();
        d.b.show();
    }
}
