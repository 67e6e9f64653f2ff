/*
 * Parses a list of messages plus the inherited status fields from JSON, leniently. Each message's
 * addtime is read as a Date in the pattern yyyy-MM-dd HH:mm:ss.
 */
package com.easemob.pacient.network;

import com.easemob.common.network.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.Date;
import java.util.List;

public class MyMessageListResponse extends BaseResponse {

	public static class MessageModel {
		private String sender;
		private String content;
		private Date addtime;

		public String getSender() {
			return sender;
		}

		public String getContent() {
			return content;
		}

		public Date getAddtime() {
			return addtime;
		}
	}

	/**
	 * Stays null when the JSON has no data field.
	 */
	private List<MessageModel> data;

	public List<MessageModel> getData() {
		return data;
	}

	public static MyMessageListResponse fromJson_2(String json) {
		// A fresh Gson is built on every call, configured with the date pattern for addtime.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JsonReader reader = new JsonReader(new StringReader(json));
		// Leniency lets Gson accept loosely formed input, such as unquoted names.
		reader.setLenient(true);
		return gson.fromJson(reader, MyMessageListResponse.class);
	}
}
