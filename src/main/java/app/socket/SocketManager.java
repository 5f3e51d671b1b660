/*
 * Owns one connection to hostname on port 7878 plus its outgoing-message thread. start builds a
 * fresh session and queue, launches a MessageThread task and a session task on two started
 * non-daemon threads, and links the session back to this manager. stop must follow start: it
 * clears the queue, ends the message thread, waits for it, then closes the session's streams and
 * socket and reports onDisconnected. sendMessage turns any object into Gson JSON and writes it
 * only while the session reports a live connection.
 */
package app.socket;

import com.google.gson.Gson;
import app.stream.SocketTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import kotlin.jvm.internal.Intrinsics;
import kotlin.concurrent.ThreadsKt;

public final class SocketManager {
   public final SocketCallback callBack;
   public final String hostname;
   public final String port;
   public SocketSession session;
   public BlockingQueue outputQueue;
   public MessageThread messageThread;

   public SocketManager(SocketCallback callBack, String hostname) {
      Intrinsics.checkNotNullParameter(callBack, "callBack");
      this.callBack = callBack;
      this.hostname = hostname;
      this.port = "7878";
      SocketManager.class.getSimpleName();
      // A session exists from construction, before start replaces it.
      this.session = new SocketSession();
   }

   public static void sendMessage(SocketSession session, Object message) {
      String json = (new Gson()).toJson(message);
      byte[] encoded = androidx.activity.b_2.n("defaultCharset()", json, "this as java.lang.String).getBytes(charset)");
      // The encoded bytes are copied into a new array of the same length before writing.
      byte[] data = new byte[encoded.length];
      System.arraycopy(encoded, 0, data, 0, encoded.length);
      boolean ready = false;

      try {
         // Ready needs both the session flag and the socket to report connected; getSocket throws
         // while no socket is set, which leaves ready false.
         if (session.connected && session.getSocket().isConnected()) {
            ready = true;
         }
      } catch (Exception e) {
         try {
            e.toString();
         } catch (Exception toStringError) {
            return;
         }
      }

      try {
         if (ready) {
            // A write failure is swallowed here; writeBytes handles a SocketException itself.
            session.writeBytes(data);
         }
      } catch (Exception e) {
         // a failed write is dropped
      }
   }

   public final void start() {
      // Each start replaces session, queue and message thread, dropping those from any earlier
      // start.
      this.session = new SocketSession();
      BlockingQueue queue = (BlockingQueue)(new LinkedBlockingQueue());
      this.outputQueue = queue;
      MessageThread thread = new MessageThread(queue, this);
      this.messageThread = thread;
      thread.alive = true;
      // The Thread is kept in timer so stop can interrupt it.
      thread.timer = ThreadsKt.thread(true, false, null, null, -1, new SocketTask(1, thread));
      SocketSession session = this.session;
      session.getClass();
      String host = this.hostname;
      Intrinsics.checkNotNullParameter(host, "hostname");
      String port = this.port;
      Intrinsics.checkNotNullParameter(port, "port");
      // Host, port and the manager link are set before the session task starts on the next thread.
      session.hostname = host;
      session.port = port;
      session.communicationInterface = this;
      ThreadsKt.thread(true, false, null, null, -1, new SocketTask(2, session));
   }

   public final void stop() {
      try {
         BlockingQueue queue = this.outputQueue;
         if (queue == null) {
            // Calling stop before start fails here because outputQueue is still unset.
            Intrinsics.throwUninitializedPropertyAccessException("output_queue");
            throw null;
         }
         // Clearing first drops any messages not yet sent.
         queue.clear();

         MessageThread thread = this.messageThread;
         if (thread == null) {
            Intrinsics.throwUninitializedPropertyAccessException("output_message_thread");
            throw null;
         }
         thread.alive = false;
         Thread timer = thread.timer;
         Intrinsics.checkNotNull(timer);
         timer.interrupt();

         // Polls every 100 ms; the loop only ends once the message thread sets runing.
         while (!thread.runing) {
            Thread.sleep(100L);
         }

         SocketSession session = this.session;
         // The session is marked closed before its streams and socket are shut.
         session.closed = true;

         // Stream closing has its own try so a failure, including an unset stream, still lets the
         // socket close below.
         try {
            InputStream input = session.inputStream;
            if (input == null) {
               Intrinsics.throwUninitializedPropertyAccessException("inputStream");
               throw null;
            }
            input.close();
            OutputStream output = session.outputStream;
            if (output == null) {
               Intrinsics.throwUninitializedPropertyAccessException("outputStream");
               throw null;
            }
            output.close();
         } catch (Exception e) {
            e.toString();
         }

         try {
            session.getSocket().close();
         } catch (Exception e) {
            e.toString();
         }

         // Reported only after the streams and socket are closed, through the manager that start
         // linked to the session.
         session.getCommunicationInterface().callBack.onDisconnected();
      } catch (Throwable thrown) {
         // Checked exceptions such as InterruptedException from the sleep pass through unchanged.
         throw rethrow(thrown);
      }
   }

   // rethrows checked exceptions such as InterruptedException without declaring them
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
