/*
 * Describes a preset change for a stream: fepuid and streamid are plain ints, while index, preset
 * and newpreset can be null. The first constructor stores all five values. The second constructor
 * sets chosen optional values to null by mask bits and then calls the first.
 */
package com.lanvira.android.viewer.model.fepuRequests;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PTZPresetModifyMessage {
   private int fepuid;
   /**
    * A boxed Integer, so it can be null when no index is given.
    */
   private Integer index;
   private String newpreset;
   private String preset;
   private int streamid;

   public PTZPresetModifyMessage(int fepuid, int streamid, Integer index, String preset, String newpreset) {
      this.fepuid = fepuid;
      this.streamid = streamid;
      this.index = index;
      this.preset = preset;
      this.newpreset = newpreset;
   }

   // Default-argument constructor: mask bits 4, 8 and 16 default index, preset and newpreset to null
   public PTZPresetModifyMessage(int fepuid, int streamid, Integer index, String preset, String newpreset, int defaultsMask, DefaultConstructorMarker marker) {
      // Example: mask 12 (4 + 8) sets index and preset to null but keeps newpreset, and mask 0
      // keeps all three. Bits 1 and 2 are not tested, so fepuid and streamid are always taken as
      // passed.
      this(fepuid, streamid, (defaultsMask & 4) != 0 ? null : index, (defaultsMask & 8) != 0 ? null : preset, (defaultsMask & 16) != 0 ? null : newpreset);
   }

   public final int getFepuid() {
      return this.fepuid;
   }

   public final Integer getIndex() {
      return this.index;
   }

   public final String getNewpreset() {
      return this.newpreset;
   }

   public final String getPreset() {
      return this.preset;
   }

   public final int getStreamid() {
      return this.streamid;
   }

   public final void setFepuid(int fepuid) {
      this.fepuid = fepuid;
   }

   public final void setIndex(Integer index) {
      this.index = index;
   }

   public final void setNewpreset(String newpreset) {
      this.newpreset = newpreset;
   }

   public final void setPreset(String preset) {
      this.preset = preset;
   }

   public final void setStreamid(int streamid) {
      this.streamid = streamid;
   }
}
