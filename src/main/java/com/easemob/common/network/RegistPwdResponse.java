/*
 * Parses a registration reply. Gson first fills the common BaseResponse fields, reading the JSON
 * leniently. On success, a second parse reads data.userid into the same object.
 */
package com.easemob.common.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

public class RegistPwdResponse extends BaseResponse {

	private int userid;

	/**
	 * Gives the same object that fromJson_2 builds, typed as BaseResponse.
	 */
	public static BaseResponse fromJson(String json) {
		return fromJson_2(json);
	}

	/**
	 * @return the userid
	 */
	public int getUserid() {
		return userid;
	}

	/**
	 * @param userid
	 *            the userid to set
	 */
	public void setUserid(int userid) {
		this.userid = userid;
	}

	public static RegistPwdResponse fromJson_2(String json) {
		Gson gson = new Gson();
		JsonReader reader = new JsonReader(new StringReader(json));
		reader.setLenient(true);
		RegistPwdResponse registResponse = gson.fromJson(reader,
				RegistPwdResponse.class);

		// userid is read only when the status equals the ordinal of ResponseSuccess; otherwise it
		// keeps its default of 0.
		if (registResponse.getStatus() == ResponseStatus.ResponseSuccess
				.ordinal()) {

			// The id sits inside the nested data object, which Gson's top-level field mapping does
			// not reach, so the raw JSON is parsed again.
			JsonElement jelement = new JsonParser().parse(json);
			JsonElement data = jelement.getAsJsonObject().get("data");

			JsonElement userid = data.getAsJsonObject().get("userid");
			registResponse.userid = userid.getAsInt();
		}

		return registResponse;
	}

}
