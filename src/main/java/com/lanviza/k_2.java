/*
 * Sets up feedback prompting. The constructor first checks that ProvideFeedbackActivity resolves,
 * then gives the sensor listener r an l_2, which shows a Yes/No prompt. a(SensorManager) registers
 * r for accelerometer events. The Yes button, handled by m_2, dismisses the prompt and opens the
 * feedback activity with session details. If the activity does not resolve, the constructor logs
 * an error and returns, leaving a, c and d null.
 */
package com.lanviza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Log;

import com.lanviza.a.a;
import com.lanviza.activities.ProvideFeedbackActivity;
import com.lanviza.d.o;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class k_2 {

	a d;
	/**
	 * The prompt currently open, or null; l_2 shows a new prompt only while this is null, and m_2
	 * clears it.
	 */
	AlertDialog b;
	r a;
	com.lanviza.e.a c;
	
	DialogInterface.OnClickListener e;
	
	DialogInterface.OnClickListener f;

	DialogInterface.OnCancelListener g;

	public k_2() {
	}
	
	public k_2(Context context, a session, com.lanviza.e.a recorder) {
		// These are created before the manifest check, so they exist even after an early return.
		this.e = new m_2(this);
		this.f = new n_2(this);
		this.g = new o_2(this);

        Intent intent = new Intent(context, ProvideFeedbackActivity.class);
        // Zero matching activities means the feedback activity is not declared in the manifest.
        boolean valid = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .size() > 0;
        
        if (!valid) {
            Log.e("TESTFAIRYSDK", "ProvideFeedbackActivity is not listed in your Manifest, Feedback will not be available. Please add <activity android:name=\"com.lanviza.activities.ProvideFeedbackActivity\"/>");
            return;
        }
        
		this.a = new r();
		this.a.a(new l_2(this, session));
		this.d = session;
		this.c = recorder;
	}

	/**
	 * Opens the feedback screen over the current activity.
	 */
	static void access$17700(k_2 manager) {
        // Nothing launches when no activity is found. Duration is the seconds elapsed since d.g(),
        // so 90,500 ms gives 90.5.
        Activity main = com.lanviza.d.q.a(com.lanviza.o.t.a());
        if (main != null) {
            float duration = (System.currentTimeMillis() - manager.d.g()) / 1000f;
            Intent intent = new Intent(main, ProvideFeedbackActivity.class);
            intent.putExtra(w.z, manager.d.c().a());
            intent.putExtra(w.x, duration);
            intent.putExtra(w.y, manager.c.r());
            intent.putExtra(w.A, manager.d.b().g());
            main.startActivity(intent);
        }
	}

	/**
	 * Performs the same launch as access$17700, but on this instance's own fields.
	 */
	private void a() {
        Activity main = com.lanviza.d.q.a(com.lanviza.o.t.a());
        if (main != null) {
            float duration = (System.currentTimeMillis() - d.g()) / 1000f;
            Intent intent = new Intent(main, ProvideFeedbackActivity.class);
            intent.putExtra(w.z, d.c().a());
            intent.putExtra(w.x, duration);
            intent.putExtra(w.y, c.r());
            intent.putExtra(w.A, d.b().g());
            main.startActivity(intent);
        }
	}

	/**
	 * a is set only when the constructor passes the manifest check.
	 */
	public final void a(SensorManager sensorService) {
        sensorService.registerListener(
        		a, 
        		sensorService.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }
	
	/**
	 * Computes the SHA-1 of sessionId followed by token, using the platform default charset,
	 * formats the bytes with o.a, and returns null if the algorithm is unavailable.
	 */
	public static String a(String token, String sessionId) {
       try {
           MessageDigest md = MessageDigest.getInstance("SHA1");
           byte[] sha1hash = md.digest((sessionId + token).getBytes());
           return o.a(sha1hash);
       } catch(NoSuchAlgorithmException e) {
    	   return null;
       }
   }

   /**
    * Hashes each token with the same session id and drops null results, so the list can be shorter
    * than the input.
    */
   private static List a(List tokens, String sessionId) {
	    List l = new ArrayList(tokens.size());
	    
	    for (String s : (List<String>)tokens) {
	    	String h = a(s, sessionId);
	    	
	    	if (h != null) {
	    		l.add(h);
	    	}
	    }
	    
	    return l;
   }
}
