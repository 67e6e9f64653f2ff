package com.easemob.doctor.network;

import com.easemob.common.network.BaseResponse;
import com.easemob.doctor.model.PacientModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

public class PacientVisitResponse extends BaseResponse {
	private PacientModel pacient;
	
	/**
	 * Delegates to fromJson_2 and always returns a PacientVisitResponse.
	 */
	public static BaseResponse fromJson(String result) {
		return fromJson_2(result);
	}
	
	public PacientModel getPacient() {
		return pacient;
	}

	public void setPacient(PacientModel pacient) {
		this.pacient = pacient;
	}

	/**
	 * Parses twice. The patient is filled from the "data" key only when status equals
	 * ResponseSuccess's ordinal.
	 */
	public static PacientVisitResponse fromJson_2(String result) {
		Gson gson = new Gson();
		JsonReader reader = new JsonReader(new StringReader(result));
		reader.setLenient(true);
		PacientVisitResponse pacientResponse= gson.fromJson(reader, PacientVisitResponse.class);
		if (pacientResponse.getStatus() == ResponseStatus.ResponseSuccess.ordinal()) {
			JsonParser parser = new JsonParser();
			JsonElement jsonElement = parser.parse(result);
			// A missing "data" key gives null here, and Gson then yields a null patient.
			JsonElement userElement = jsonElement.getAsJsonObject().get("data");
			PacientModel pacient = gson.fromJson(userElement, PacientModel.class);
			pacientResponse.setPacient(pacient);
		}
		return pacientResponse;
	}
	
}
