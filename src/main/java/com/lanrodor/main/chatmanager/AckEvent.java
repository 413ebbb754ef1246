/*
 * Acknowledgement record that Gson turns into JSON. Only fields marked @Expose are written, under
 * their snake_case names, and null references are written as JSON null instead of being dropped.
 * Both static helpers build the same Gson configuration: one serializes a single event, the other
 * a list as a JSON array.
 */
package com.lanrodor.main.chatmanager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.commons.util.ColonCompatibileDateTypeAdapter;

import java.util.ArrayList;
import java.util.Date;

public class AckEvent {
	
	@Expose
	@SerializedName("ack_type")
	public AckType ack_type;
	
	@Expose
	@SerializedName("chat_id")
	public String chat_id;
	
	@Expose
	@SerializedName("chat_type")
	public ChatType chat_type;
	
	/**
	 * Primitive, so an unset value is written as 0 rather than null; the same holds for user_id.
	 */
	@Expose
	@SerializedName("group_id")
	public int group_id;
	
	@Expose
	@SerializedName("message_id")
	public String message_id;
	
	@Expose
	@SerializedName("message_token")
	public String message_token;
	
	@Expose
	@SerializedName("user_id")
	public int user_id;
	
	/**
	 * The field-level adapter takes precedence over the Date adapter registered in the helpers.
	 */
	@Expose
	@SerializedName("timestamp")
	@JsonAdapter(ColonCompatibileDateTypeAdapter.class)
	public Date timestamp;
	
	public static String toJsonObject(AckEvent ackEvent) {
		Gson gson = new GsonBuilder().serializeNulls()
				   .registerTypeAdapter(Date.class, new ColonCompatibileDateTypeAdapter())
				   .excludeFieldsWithoutExposeAnnotation()
				   .create();
		return gson.toJson(ackEvent);		
	} 
	
	/**
	 * An empty list gives "[]".
	 */
	public static String toJsonArray(ArrayList<AckEvent> ackEvent) {
		Gson gson = new GsonBuilder().serializeNulls()
				   .registerTypeAdapter(Date.class, new ColonCompatibileDateTypeAdapter())
				   .excludeFieldsWithoutExposeAnnotation()
				   .create();
		return gson.toJson(ackEvent);		
	}
	
	
}
