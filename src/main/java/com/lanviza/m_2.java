/*
 * Handles Yes: dismisses the prompt, clears k_2.b so that another can show, then opens feedback.
 */
package com.lanviza;

import android.content.DialogInterface;

final class m_2 implements DialogInterface.OnClickListener {

	private k_2 a;

	m_2(k_2 owner) {
		this.a = owner;
	}

	@Override
    public final void onClick(DialogInterface dialog, int which) {
        p.a(a.b);
        a.b = null;
        k_2.access$17700(a);
    }
}
