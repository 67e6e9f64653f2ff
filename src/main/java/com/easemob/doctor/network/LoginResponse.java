package com.easemob.doctor.network;

import com.easemob.common.network.BaseResponse;
import com.easemob.doctor.model.UserModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

public class LoginResponse extends BaseResponse {
	private UserModel user;
	
	/**
	 * Returns BaseResponse by signature, but the object is always a LoginResponse from fromJson_2.
	 */
	public static BaseResponse fromJson(String result) {
		return fromJson_2(result);
	}
	
	public UserModel getUser() {
		return user;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}

	/**
	 * Parses twice. The user is read from the "data" key only when status equals ResponseSuccess's
	 * ordinal, otherwise it stays as the first pass left it.
	 */
	public static LoginResponse fromJson_2(String result) {
		Gson gson = new Gson();
		JsonReader reader = new JsonReader(new StringReader(result));
		reader.setLenient(true);
		LoginResponse loginResponse= gson.fromJson(reader, LoginResponse.class);
		if (loginResponse.getStatus() == ResponseStatus.ResponseSuccess.ordinal()) {
			JsonParser parser = new JsonParser();
			JsonElement jsonElement = parser.parse(result);
			// If "data" is absent, get returns null and Gson then yields a null user.
			JsonElement userElement = jsonElement.getAsJsonObject().get("data");
			UserModel user = gson.fromJson(userElement, UserModel.class);
			loginResponse.setUser(user);
		}
		return loginResponse;
	}
}
