package app.model;

/**
 * A message of the Mohoc control link (port 7878): the greeting sent after connecting, which has
 * no state and goes out as {}, and the camera's messages, each with the code of its state (a
 * ConnectionState value, 14 when it is ready to stream).
 */
public final class MessageDto {
    public Integer state;
}
