package com.lanvira.android.combined.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The app's stored preferences, for the encoder and the viewer alike, in one SharedPreferences
 * file. Free keys go through saveString/getStringValue and saveBool/getBoolValue; the other
 * methods each keep one named value.
 */
public final class PreferencesHelper {
    private static final String PREFERENCES_NAME = "lanvira_preferences";

    private static final String KEY_ENCODER_SETTINGS = "encoder_settings";
    private static final String KEY_TARGET_PROFILE = "encoder_target_profile";
    private static final String KEY_TARGET_CAMERA = "encoder_target_camera";
    private static final String KEY_REC = "encoder_rec";
    private static final String KEY_NO_MEDIA = "encoder_no_media";
    private static final String KEY_CBR = "encoder_cbr";
    private static final String KEY_CBR_SUPPORTED = "encoder_cbr_supported";
    private static final String KEY_FRAGMENT_ENTERED = "encoder_video_record_fragment_entered";
    private static final String KEY_RECORDING_RESOLUTION = "encoder_recording_resolution";
    private static final String KEY_AUDIO_MODE = "encoder_audio_mode";
    private static final String KEY_FILTER_ID = "viewer_filter_id";
    private static final String KEY_VIEWER_UID = "viewer_uid";

    private final SharedPreferences preferences;

    public PreferencesHelper(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public final void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Null when the key was never saved.
     */
    public final String getStringValue(String key) {
        return preferences.getString(key, null);
    }

    public final void saveBool(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * False when the key was never saved.
     */
    public final boolean getBoolValue(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * Removes every stored value, for the encoder and the viewer.
     */
    public final void clearData() {
        preferences.edit().clear().apply();
    }

    // Encoder settings, as the JSON JSONConverterHelper writes
    public final void saveEncoderSettings(String json) {
        saveString(KEY_ENCODER_SETTINGS, json);
    }

    public final String getEncoderSettings() {
        return getStringValue(KEY_ENCODER_SETTINGS);
    }

    // Index of the profile to stream with
    public final void saveTargetProfile(int profileIndex) {
        preferences.edit().putInt(KEY_TARGET_PROFILE, profileIndex).apply();
    }

    public final int getTargetProfile() {
        return preferences.getInt(KEY_TARGET_PROFILE, 0);
    }

    // Ordinal of the camera to stream from
    public final void saveTargetCamera(int cameraOrdinal) {
        preferences.edit().putInt(KEY_TARGET_CAMERA, cameraOrdinal).apply();
    }

    public final int getTargetCamera() {
        return preferences.getInt(KEY_TARGET_CAMERA, 0);
    }

    // Whether local recording is on
    public final void setRec(boolean recording) {
        saveBool(KEY_REC, recording);
    }

    public final boolean isRec() {
        return getBoolValue(KEY_REC);
    }

    // Whether the .nomedia file has been written to the recording folder
    public final void setNoMedia(boolean set) {
        saveBool(KEY_NO_MEDIA, set);
    }

    public final boolean noMediaSet() {
        return getBoolValue(KEY_NO_MEDIA);
    }

    // Constant bitrate for the stream encoder; off until chosen in the bitrate settings
    public final void changeCBR(boolean cbr) {
        saveBool(KEY_CBR, cbr);
    }

    public final boolean checkCBR() {
        return getBoolValue(KEY_CBR);
    }

    /**
     * Records that the device's encoder refused constant bitrate.
     */
    public final void changeCBRSupported() {
        saveBool(KEY_CBR_SUPPORTED, false);
    }

    /**
     * True until changeCBRSupported is called.
     */
    public final boolean checkCBRSupported() {
        return preferences.getBoolean(KEY_CBR_SUPPORTED, true);
    }

    // Whether the record screen has been shown once
    public final void setEncoderVideoRecordFragmentEntered() {
        saveBool(KEY_FRAGMENT_ENTERED, true);
    }

    public final boolean getEncoderVideoRecordFragmentEntered() {
        return getBoolValue(KEY_FRAGMENT_ENTERED);
    }

    // Index into EncoderSettings.recordingResolutionList
    public final void saveRecordingResolution(int resolutionIndex) {
        preferences.edit().putInt(KEY_RECORDING_RESOLUTION, resolutionIndex).apply();
    }

    public final int getRecordingResolution() {
        return preferences.getInt(KEY_RECORDING_RESOLUTION, 0);
    }

    // Index into EncoderSettings.audioModeList; 1 (16kbps mono 8000 Hz) until chosen
    public final void saveAudioMode(int audioMode) {
        preferences.edit().putInt(KEY_AUDIO_MODE, audioMode).apply();
    }

    public final int getAudioMode() {
        return preferences.getInt(KEY_AUDIO_MODE, 1);
    }

    // Viewer stream list filter: 0 all, 1 online, 2 offline
    public final void saveFilterID(int filterId) {
        preferences.edit().putInt(KEY_FILTER_ID, filterId).apply();
    }

    public final int getFilterID() {
        return preferences.getInt(KEY_FILTER_ID, 0);
    }

    /**
     * The viewer's own id (a UUID string, 36 characters), made and stored on first use. It is the
     * machine id of its login and the client id of its downloads.
     */
    public final String getViewerUID() {
        String uid = getStringValue(KEY_VIEWER_UID);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            saveString(KEY_VIEWER_UID, uid);
        }
        return uid;
    }
}
