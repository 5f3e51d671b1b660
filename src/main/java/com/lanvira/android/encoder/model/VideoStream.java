/*
 * Holds the settings of one video stream: id, name, camera number, camera type, encoder type and
 * parameters, and profile. The constructor sets all seven and each has a getter and a setter.
 * Nothing is checked, so a string field holds whatever was passed in, null included. The events
 * flag starts as TRUE and can only be read, since the class has no setter for it.
 */
package com.lanvira.android.encoder.model;

public final class VideoStream {
   private int camera;
   private String cameratype;
   private String encoderparameters;
   private String encodertype;
   private String profile;
   private int streamid;
   private String streamname;
   /**
    * Whether the stream has events (the encoder raises SOS events); the viewer's Events tab needs it.
    */
   private Boolean events = Boolean.TRUE;

   /**
    * Arguments are stored exactly as given. The order differs from the field order: streamid and
    * streamname come first, then camera.
    */
   public VideoStream(int streamid, String streamname, int camera, String cameratype, String encodertype, String encoderparameters, String profile) {
      this.streamid = streamid;
      this.streamname = streamname;
      this.camera = camera;
      this.cameratype = cameratype;
      this.encodertype = encodertype;
      this.encoderparameters = encoderparameters;
      this.profile = profile;
   }

   public final int getCamera() {
      return this.camera;
   }

   public final String getCameratype() {
      return this.cameratype;
   }

   public final String getEncoderparameters() {
      return this.encoderparameters;
   }

   public final String getEncodertype() {
      return this.encodertype;
   }

   public final String getProfile() {
      return this.profile;
   }

   public final int getStreamid() {
      return this.streamid;
   }

   /**
    * Returns the boxed flag. Because nothing in this class assigns it after initialisation, every
    * instance returns TRUE.
    */
   public final Boolean getEvents() {
      return this.events;
   }

   public final String getStreamname() {
      return this.streamname;
   }

   public final void setCamera(int camera) {
      this.camera = camera;
   }

   public final void setCameratype(String cameratype) {
      this.cameratype = cameratype;
   }

   public final void setEncoderparameters(String encoderparameters) {
      this.encoderparameters = encoderparameters;
   }

   public final void setEncodertype(String encodertype) {
      this.encodertype = encodertype;
   }

   public final void setProfile(String profile) {
      this.profile = profile;
   }

   public final void setStreamid(int streamid) {
      this.streamid = streamid;
   }

   public final void setStreamname(String streamname) {
      this.streamname = streamname;
   }
}
