/*
 * Parses a server reply's status code and message from JSON through a lenient reader, which also
 * accepts loosely formed JSON; callers decide success from status.
 */
package com.easemob.common.network;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

public class BaseResponse {
	/**
	 * By ordinal, ResponseFail is 0 and ResponseSuccess is 1.
	 */
	public enum ResponseStatus {
		ResponseFail,
		ResponseSuccess,
	}

	private Integer status;
	private String statusInfo;

	public static BaseResponse fromJson(String json) {
		JsonReader reader = new JsonReader(new StringReader(json));
		reader.setLenient(true);
		return new Gson().fromJson(reader, BaseResponse.class);
	}

	public Integer getStatus() {
		return status;
	}

	public String getStatusInfo() {
		return statusInfo;
	}
}
