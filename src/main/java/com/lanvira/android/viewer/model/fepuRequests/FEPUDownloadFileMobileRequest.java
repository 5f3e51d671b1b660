/*
 * Carries the parameters of a file download request: the fepuid, streamid and cameranumber
 * integers, the timestart and timeend strings, a filename and a clientid. The seven-argument
 * constructor sets every field. The second constructor lets a caller leave clientid out through a
 * bit mask and then calls the first.
 */
package com.lanvira.android.viewer.model.fepuRequests;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FEPUDownloadFileMobileRequest {
   private int cameranumber;
   private String clientid;
   private int fepuid;
   private String filename;
   private int streamid;
   private String timeend;
   private String timestart;

   /**
    * Stores the values as given, with no null, range or format check; timestart and timeend stay
    * plain strings.
    */
   public FEPUDownloadFileMobileRequest(int fepuid, int streamid, int cameranumber, String timestart, String timeend, String filename, String clientid) {
      this.fepuid = fepuid;
      this.streamid = streamid;
      this.cameranumber = cameranumber;
      this.timestart = timestart;
      this.timeend = timeend;
      this.filename = filename;
      this.clientid = clientid;
   }

   // Default-argument constructor: bit 0x40 of the mask selects an empty clientid
   public FEPUDownloadFileMobileRequest(int fepuid, int streamid, int cameranumber, String timestart, String timeend, String filename, String clientid, int defaultsMask, DefaultConstructorMarker marker) {
      // Example: mask 64 (0x40) gives an empty clientid whatever was passed, and mask 0 keeps the
      // passed clientid. No other bit is tested, so the other six values always pass through
      // unchanged, and the marker is never read.
      this(fepuid, streamid, cameranumber, timestart, timeend, filename, (defaultsMask & 64) != 0 ? "" : clientid);
   }

   public final int getCameranumber() {
      return this.cameranumber;
   }

   public final String getClientid() {
      return this.clientid;
   }

   public final int getFepuid() {
      return this.fepuid;
   }

   public final String getFilename() {
      return this.filename;
   }

   public final int getStreamid() {
      return this.streamid;
   }

   public final String getTimeend() {
      return this.timeend;
   }

   public final String getTimestart() {
      return this.timestart;
   }

   public final void setCameranumber(int cameranumber) {
      this.cameranumber = cameranumber;
   }

   public final void setClientid(String clientid) {
      this.clientid = clientid;
   }

   public final void setFepuid(int fepuid) {
      this.fepuid = fepuid;
   }

   public final void setFilename(String filename) {
      this.filename = filename;
   }

   public final void setStreamid(int streamid) {
      this.streamid = streamid;
   }

   public final void setTimeend(String timeend) {
      this.timeend = timeend;
   }

   public final void setTimestart(String timestart) {
      this.timestart = timestart;
   }
}
