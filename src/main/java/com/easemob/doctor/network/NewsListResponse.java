/*
 * Parses a page of articles plus the inherited status fields from JSON, leniently. Any Date fields
 * are read in the pattern yyyy-MM-dd HH:mm:ss.
 */
package com.easemob.doctor.network;

import com.easemob.common.network.BaseResponse;
import com.easemob.doctor.model.NewsModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.List;

public class NewsListResponse extends BaseResponse {

	/**
	 * Stays null when the JSON has no data field.
	 */
	private List<NewsModel> data;

	public List<NewsModel> getData() {
		return data;
	}

	public static NewsListResponse fromJson_2(String json) {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JsonReader reader = new JsonReader(new StringReader(json));
		reader.setLenient(true);
		return gson.fromJson(reader, NewsListResponse.class);
	}
}
