/*
 * Holds the fepuid and eventid integers and a clientid string for a download-event request; the
 * constructor sets all three and each setter replaces one.
 */
package com.lanvira.android.viewer.model.fepuRequests;

public final class FEPUDownloadEventRequest {
   private String clientid;
   private int eventid;
   private int fepuid;

   public FEPUDownloadEventRequest(int fepuid, int eventid, String clientid) {
      this.fepuid = fepuid;
      this.eventid = eventid;
      this.clientid = clientid;
   }

   public final String getClientid() {
      return this.clientid;
   }

   public final int getEventid() {
      return this.eventid;
   }

   public final int getFepuid() {
      return this.fepuid;
   }

   public final void setClientid(String clientid) {
      this.clientid = clientid;
   }

   public final void setEventid(int eventid) {
      this.eventid = eventid;
   }

   public final void setFepuid(int fepuid) {
      this.fepuid = fepuid;
   }
}
