package com.easemob.doctor.network;

import com.easemob.common.network.BaseResponse;
import com.easemob.doctor.model.PacientModel;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.List;

public class PacientListResponse extends BaseResponse {

	private List<PacientModel> data;
	
	/**
	 * Delegates to fromJson_2 and always returns a PacientListResponse.
	 */
	public static BaseResponse fromJson(String json) {
		return fromJson_2(json);
	}
	
	public List<PacientModel> getData() {
		return data;
	}

	public void setData(List<PacientModel> data) {
		this.data = data;
	}
	
	/**
	 * Single Gson pass. The list fills by field name from the "data" key, so renaming the field
	 * empties it.
	 */
	public static PacientListResponse fromJson_2(String json) {
		Gson gson = new Gson();
		JsonReader reader = new JsonReader(new StringReader(json));
		// Lenient reading accepts input that strict JSON rejects.
		reader.setLenient(true);
		PacientListResponse listResponse = gson.fromJson(reader, PacientListResponse.class);
		return listResponse;
	}

}
