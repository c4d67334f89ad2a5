/*
 * Holds one process-wide Volley RequestQueue built from the context passed to the first init; the
 * synchronized init ignores later calls.
 */
package cn.valratia.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyUtil {
	private static VolleyUtil instance;
	
	private Context appContext;
	private RequestQueue requestQueue;
	private VolleyUtil(Context appContext) {
		this.appContext = appContext;
		requestQueue = Volley.newRequestQueue(appContext);
	}
	
	public static synchronized void init(Context appContext) {
		if(instance == null)
			instance = new VolleyUtil(appContext);
	}
	
}
