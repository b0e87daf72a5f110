// Stand-in for the A4S SDK's activity base class (not served): reports its sessions to A4S.
package com.ad4screen.sdk.activities;

import android.app.Activity;

import com.ad4screen.sdk.A4S;

public class A4SActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        A4S.get(this).startActivity(this);
    }

    @Override
    protected void onPause() {
        A4S.get(this).stopActivity(this);
        super.onPause();
    }
}
