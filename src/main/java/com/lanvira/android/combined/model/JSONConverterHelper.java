package com.lanvira.android.combined.model;

import com.google.gson.Gson;
import com.lanvira.android.encoder.model.EncoderSettings;
import com.lanvira.android.viewer.model.ViewerProfile;

/**
 * Converts the encoder settings and the viewer profile to and from JSON, field by field as Gson
 * names them. Used for the stored encoder settings and the config assets.
 */
public final class JSONConverterHelper {
    private final Gson gson = new Gson();

    public final EncoderSettings convertJSONtoESettings(String json) {
        return gson.fromJson(json, EncoderSettings.class);
    }

    public final String convertESettingstoJSON(EncoderSettings settings) {
        return gson.toJson(settings);
    }

    public final ViewerProfile convertJSONtoVSettings(String json) {
        return gson.fromJson(json, ViewerProfile.class);
    }
}
