package app.socket;

import java.util.concurrent.BlockingQueue;
import kotlin.jvm.internal.Intrinsics;

/**
 * State shared with SocketManager: the thread sends what is queued on the manager's session;
 * stop() clears alive, then waits for runing.
 */
public final class MessageThread {
   public boolean alive;
   public boolean runing;
   public final BlockingQueue queue;
   public Thread timer;
   public final SocketManager manager;

   public MessageThread(BlockingQueue queue, SocketManager manager) {
      Intrinsics.checkNotNullParameter(manager, "socketManager");
      this.queue = queue;
      this.manager = manager;
      this.alive = true;
   }
}
