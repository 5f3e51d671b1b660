package app.model;

/**
 * A message of the Mohoc control link (port 7878): the greeting sent after connecting, and the
 * type a received message is parsed into. No field of it is set or read, so it goes out as {}.
 */
public final class MessageDto {
}
