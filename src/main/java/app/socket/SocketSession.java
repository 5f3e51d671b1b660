/*
 * Holds one connection's socket, streams, target host and port, and flags shared with
 * SocketManager. The streams, socket and communicationInterface start unset, and their getters and
 * writeBytes throw an uninitialized-property error when read before being assigned. writeBytes is
 * the write path: on a SocketException it marks the session disconnected and closed, closes
 * streams and socket, and reports onConnectionError to the manager's callback.
 */
package app.socket;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import kotlin.jvm.internal.Intrinsics;

public final class SocketSession {
   public boolean closed;
   public boolean connected;
   public String port;
   public String hostname;
   public OutputStream outputStream;
   public InputStream inputStream;
   public SocketManager communicationInterface;
   public Socket socket;

   public final void writeBytes(byte[] data) {
      // The outer catch swallows everything else, so callers never see an exception; if a close in
      // the handler fails, the remaining steps, onConnectionError included, are skipped.
      try {
         try {
            OutputStream output = this.outputStream;
            if (output == null) {
               Intrinsics.throwUninitializedPropertyAccessException("outputStream");
               throw null;
            }
            output.write(data, 0, data.length);
         } catch (SocketException e) {
            // the connection dropped: close everything and report the error
            this.connected = false;
            InputStream input = this.inputStream;
            if (input == null) {
               Intrinsics.throwUninitializedPropertyAccessException("inputStream");
               throw null;
            }
            input.close();
            OutputStream output = this.outputStream;
            if (output == null) {
               Intrinsics.throwUninitializedPropertyAccessException("outputStream");
               throw null;
            }
            output.close();
            this.getSocket().close();
            this.getCommunicationInterface().callBack.onConnectionError();
            // Closed is set only after the callback has run.
            this.closed = true;
            e.toString();
         }
      } catch (Exception e) {
         e.toString();
      }
   }

   public SocketSession() {
      SocketSession.class.getSimpleName();
      // Hostname and port start as empty strings until SocketManager.start assigns them.
      this.hostname = "";
      this.port = "";
   }

   /**
    * Throws rather than returning null when no manager has been linked.
    */
   public final SocketManager getCommunicationInterface() {
      SocketManager manager = this.communicationInterface;
      if (manager == null) {
         Intrinsics.throwUninitializedPropertyAccessException("communicationInterface");
         throw null;
      }
      return manager;
   }

   /**
    * Throws rather than returning null when no socket has been set.
    */
   public final Socket getSocket() {
      Socket socket = this.socket;
      if (socket == null) {
         Intrinsics.throwUninitializedPropertyAccessException("socket");
         throw null;
      }
      return socket;
   }
}
