/*
 * Adapts Volley's separate success and error callbacks into one object. The string response goes
 * to handleOK, and the failure's text goes to handleError.
 */
package com.easemob.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class Netback implements Response.ErrorListener,Response.Listener<String>{

	@Override
	public void onErrorResponse(VolleyError error) {
		// Only the error's string form reaches subclasses, and neither callback uses the boolean
		// the handlers return.
		this.handleError(error.toString());
	}

	@Override
	public void onResponse(String response) {
		this.handleOK(response);
	}
		
	public abstract boolean handleOK(String response);
	
	public abstract boolean handleError(String error);

}
