/*
 * Volley string request that carries a fixed JSON body and decodes every answer as UTF-8.
 */
package com.easemob.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * A StringRequest that posts a JSON body and reads the answer as UTF-8.
 */
public class ExStringRequest extends StringRequest {
	private final String body;

	public ExStringRequest(int method, String url, String body,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		// The body must be non-null, because getBody encodes it on every call.
		this.body = body;
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	public byte[] getBody() {
		try {
			return body.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform's default charset.
			return body.getBytes();
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			// UTF-8 is used whatever charset the response headers name. The cache headers are
			// still parsed so Volley can cache the answer.
			return Response.success(new String(response.data, "UTF-8"),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return super.parseNetworkResponse(response);
		}
	}
}
