/*
 * Parses a server reply that also carries an unread-message count. fromJson delegates to
 * fromJson_2, which reads the text with a lenient JsonReader and lets Gson fill a
 * PacientMsgResponse, returned typed as BaseResponse.
 */
package com.easemob.pacient.network;

import com.easemob.common.network.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

public class PacientMsgResponse extends BaseResponse {
    /**
     * Defaults to 1: Gson builds this class through its no-argument constructor, so the
     * initializer stands when the JSON has no unReadMsgNum field.
     */
    private Integer unReadMsgNum = 1;
    
    public static BaseResponse fromJson(String content) {
        return fromJson_2(content);
    }

    public Integer getUnReadMsgNum() {
        return unReadMsgNum;
    }

    public void setUnReadMsgNum(Integer unReadMsgNum) {
        this.unReadMsgNum = unReadMsgNum;
    }

    public static PacientMsgResponse fromJson_2(String content) {
        Gson gson = new Gson();
        JsonReader reader = new JsonReader(new StringReader(content));
        // Lenient mode lets Gson accept relaxed JSON such as unquoted names or single-quoted
        // strings.
        reader.setLenient(true);
        PacientMsgResponse response = gson.fromJson(reader, PacientMsgResponse.class);
        if (response.getStatus() == ResponseStatus.ResponseSuccess.ordinal()) {
            JsonElement jsonElement = new JsonParser().parse(content);
            jsonElement.getAsJsonObject().get("data");
        }
        return response;
    }
}
