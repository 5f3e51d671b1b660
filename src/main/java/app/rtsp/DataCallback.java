package app.rtsp;

/**
 * Would be given the raw stream data of an RtspView; the view offers none, its callback property
 * always reads null.
 */
public interface DataCallback {
}
