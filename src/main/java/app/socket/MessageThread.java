package app.socket;

import com.serenegiant.utils.a_2;

import java.util.concurrent.BlockingQueue;

/**
 * State shared with SocketManager: stop() clears alive, then waits for runing.
 */
public final class MessageThread {
   public boolean alive;
   public boolean runing;
   public final BlockingQueue queue;
   public Thread timer;

   public MessageThread(BlockingQueue queue, SocketManager manager) {
      a_2.t(manager, "socketManager");
      this.queue = queue;
      this.alive = true;
   }
}
