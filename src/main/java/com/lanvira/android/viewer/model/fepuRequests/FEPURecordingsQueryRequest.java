/*
 * Holds the parameters of a recordings query: fepuid, streamid, requestid, datafiletype and
 * cameranumber as integers, and a start and end date-time as strings. The constructor sets all
 * seven and each setter replaces one.
 */
package com.lanvira.android.viewer.model.fepuRequests;

public final class FEPURecordingsQueryRequest {
   private int cameranumber;
   private int datafiletype;
   private String enddatetime;
   private int fepuid;
   private int requestid;
   private String startdatetime;
   private int streamid;

   /**
    * Four int parameters come first, and cameranumber comes last, while FEPURecordingTimeRequest
    * and FEPUDownloadFileMobileRequest take it third. Swapped positional int arguments therefore
    * still compile.
    */
   public FEPURecordingsQueryRequest(int fepuid, int streamid, int requestid, int datafiletype, String startdatetime, String enddatetime, int cameranumber) {
      this.fepuid = fepuid;
      this.streamid = streamid;
      this.requestid = requestid;
      this.datafiletype = datafiletype;
      // Start and end are kept as strings; neither their order nor their format is checked.
      this.startdatetime = startdatetime;
      this.enddatetime = enddatetime;
      this.cameranumber = cameranumber;
   }

   public final int getCameranumber() {
      return this.cameranumber;
   }

   public final int getDatafiletype() {
      return this.datafiletype;
   }

   public final String getEnddatetime() {
      return this.enddatetime;
   }

   public final int getFepuid() {
      return this.fepuid;
   }

   public final int getRequestid() {
      return this.requestid;
   }

   public final String getStartdatetime() {
      return this.startdatetime;
   }

   public final int getStreamid() {
      return this.streamid;
   }

   public final void setCameranumber(int cameranumber) {
      this.cameranumber = cameranumber;
   }

   public final void setDatafiletype(int datafiletype) {
      this.datafiletype = datafiletype;
   }

   public final void setEnddatetime(String enddatetime) {
      this.enddatetime = enddatetime;
   }

   public final void setFepuid(int fepuid) {
      this.fepuid = fepuid;
   }

   public final void setRequestid(int requestid) {
      this.requestid = requestid;
   }

   public final void setStartdatetime(String startdatetime) {
      this.startdatetime = startdatetime;
   }

   public final void setStreamid(int streamid) {
      this.streamid = streamid;
   }
}
