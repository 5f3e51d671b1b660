/*
 * Pairs a fepuid and a streamid for a subscribe message; unlike the other request classes here,
 * both ids are strings.
 */
package com.lanvira.android.viewer.model.fepuRequests;

public final class FEPUSubscribeToStreamMessage {
   private String fepuid;
   private String streamid;

   public FEPUSubscribeToStreamMessage(String fepuid, String streamid) {
      this.fepuid = fepuid;
      this.streamid = streamid;
   }

   public final String getFepuid() {
      return this.fepuid;
   }

   public final String getStreamid() {
      return this.streamid;
   }

   public final void setFepuid(String fepuid) {
      this.fepuid = fepuid;
   }

   public final void setStreamid(String streamid) {
      this.streamid = streamid;
   }
}
