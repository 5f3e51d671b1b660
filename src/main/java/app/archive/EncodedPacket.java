package app.archive;

import kotlin.jvm.internal.Intrinsics;

/**
 * type stays UNKNOWN if no setType branch matches. timestamp is microseconds from feedFrame and
 * encodeRawFrame, and the caller's value in encodeFrame.
 */
public final class EncodedPacket {

    public byte[] data;
    public int height;
    public long timestamp;
    public int width;
    public PacketType type;
    public int rotation;

    public EncodedPacket() {
        this.type = PacketType.UNKNOWN;
    }

    public final void setType(PacketType packetType) {
        Intrinsics.checkNotNullParameter(packetType, "<set-?>");
        this.type = packetType;
    }
}
