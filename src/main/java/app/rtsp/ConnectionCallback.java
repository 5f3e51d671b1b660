package app.rtsp;

/**
 * Would be told about the RTSP connection of an RtspView; the view offers no such reports, its
 * callback property always reads null.
 */
public interface ConnectionCallback {
}
