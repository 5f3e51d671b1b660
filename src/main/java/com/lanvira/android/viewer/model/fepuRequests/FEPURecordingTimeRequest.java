/*
 * Groups the fepuid, streamid and cameranumber integers with a timestamp string for a
 * recording-time request; the constructor sets all four and each setter replaces one.
 */
package com.lanvira.android.viewer.model.fepuRequests;

public final class FEPURecordingTimeRequest {
   private int cameranumber;
   private int fepuid;
   private int streamid;
   private String timestamp;

   /**
    * The timestamp is stored as given; no format check is made here.
    */
   public FEPURecordingTimeRequest(int fepuid, int streamid, int cameranumber, String timestamp) {
      this.fepuid = fepuid;
      this.streamid = streamid;
      this.cameranumber = cameranumber;
      this.timestamp = timestamp;
   }

   public final int getCameranumber() {
      return this.cameranumber;
   }

   public final int getFepuid() {
      return this.fepuid;
   }

   public final int getStreamid() {
      return this.streamid;
   }

   public final String getTimestamp() {
      return this.timestamp;
   }

   public final void setCameranumber(int cameranumber) {
      this.cameranumber = cameranumber;
   }

   public final void setFepuid(int fepuid) {
      this.fepuid = fepuid;
   }

   public final void setStreamid(int streamid) {
      this.streamid = streamid;
   }

   public final void setTimestamp(String timestamp) {
      this.timestamp = timestamp;
   }
}
