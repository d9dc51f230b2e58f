/*
 * Gson adapter that lets a VoicePhone slot hold either an object or a bare string.
 */
package com.mireto.common.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class VoicePhoneTypeAdapter extends TypeAdapter<VoicePhone> {

	@Override
	public void write(JsonWriter out, VoicePhone value) throws IOException {
		
	}
	
	/**
	 * Peeks without consuming anything to pick a branch. The string branch must still consume the
	 * value so the reader moves past it.
	 */
	@Override
	public VoicePhone read(JsonReader in) throws IOException {
		VoicePhone voicePhone = null;
		JsonToken peek = in.peek();
		if (peek == JsonToken.STRING) {
			// a plain string instead of an object is skipped and read as null
			in.nextString();
			voicePhone = null;
		}else {
			// Anything other than a string goes to a fresh Gson with no adapter registered, so
			// parsing does not call back into this adapter.
			Gson gson = new Gson();
			voicePhone = gson.fromJson(in, VoicePhone.class);
		}
		return voicePhone;
	}

}
