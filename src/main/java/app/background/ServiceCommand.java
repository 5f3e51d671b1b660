package app.background;

/**
 * Commands sent to the background service's handler, as the ordinal in Message.what: GoGoGo
 * starts the encoder, StopStopStop stops it.
 */
public enum ServiceCommand {
    GoGoGo,
    StopStopStop
}
