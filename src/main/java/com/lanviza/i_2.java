/*
 * Represents an event with a unique id, a numeric type, a creation timestamp and an optional JSON
 * payload. a() writes these under the keys id, type, ts and data.
 */
package com.lanviza;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class i_2 {

	private static int A = 4;
	private static int B = 5;
	private static int C = 7;
	private static int a;
	private static int b = 1;
	private static int c = 2;
	private static int d = 3;
	private static int e = 5;
	private static int f = 6;
	private static int g = 7;
	private static int h = 8;
	private static int i = 9;
	private static int j = 10;
	private static int k = 11;
	private static int l = 12;
	private static int m = 13;
	private static int n = 14;
	private static int o = 15;
	private static int p = 16;
	private static int q = 17;
	private static int r = 18;
	private static int s = 19;
	private static int t = 20;
	private static int u = 21;
	private static int v = 22;
	private static int w = 23;
	private static int x = 1;
	private static int y = 2;
	private static int z = 3;

	/**
	 * toString looks the event type up in this map.
	 */
	private Map D = new j_2(this);

	private static int I = 1;
	
	/**
	 * Ids come from a class-wide counter that starts at 1, and the class lock gives concurrent
	 * constructors distinct ids, so the first three events get 1, 2 and 3.
	 */
	private int b() {
		synchronized (i_2.class) {
			return I++;
		}
	}

    private JSONObject H;
    private int E;
    private int F;
    private long G;

    public i_2(int type) {
    	this.E = b();
    	// Milliseconds since the epoch at creation; a(long) can overwrite it.
    	this.G = System.currentTimeMillis();
    	this.F = type;
    	this.H = null;
    }

    public i_2(int type, Map data) {
    	this(type);
    	
    	this.H = new JSONObject(data);
    }

    public i_2(int type, JSONObject data) {
    	this(type);
    	
    	this.H = data;
    }

    public final void a(long timestamp) {
    	this.G = timestamp;
    }

    public final JSONObject a() throws JSONException {
    	JSONObject o = new JSONObject();
    	
    	o.put("id", E);
    	o.put("type", F);
    	o.put("ts", G);

    	// With no payload, the data key is left out rather than written as null.
    	if (H != null) {
    		o.put("data", H);
    	}
    	
    	return o;
    }
    
    @Override
    public final String toString() {
    	return "Event #" + E + " type: " + D.get(F);
    }
}
