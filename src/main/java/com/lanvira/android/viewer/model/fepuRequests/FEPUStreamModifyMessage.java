/*
 * Pairs a fepuid with a list of VideoStreamModify entries for a stream-modify message; the
 * constructor sets both and the setters replace them.
 */
package com.lanvira.android.viewer.model.fepuRequests;

import com.lanvira.android.combined.model.VideoStreamModify;

import java.util.List;

public final class FEPUStreamModifyMessage {
   private int fepuid;
   private List<VideoStreamModify> videostream;

   public FEPUStreamModifyMessage(int fepuid, List<VideoStreamModify> videostream) {
      this.fepuid = fepuid;
      // Only the list reference is stored, so later changes to the caller's list also show in this
      // message.
      this.videostream = videostream;
   }

   public final int getFepuid() {
      return this.fepuid;
   }

   public final List<VideoStreamModify> getVideostream() {
      return this.videostream;
   }

   public final void setFepuid(int fepuid) {
      this.fepuid = fepuid;
   }

   public final void setVideostream(List<VideoStreamModify> videostream) {
      this.videostream = videostream;
   }
}
