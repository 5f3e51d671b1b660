package app.socket;

import java.util.concurrent.BlockingQueue;
import kotlin.jvm.internal.Intrinsics;

/**
 * State shared with SocketManager: stop() clears alive, then waits for runing.
 */
public final class MessageThread {
   public boolean alive;
   public boolean runing;
   public final BlockingQueue queue;
   public Thread timer;

   public MessageThread(BlockingQueue queue, SocketManager manager) {
      Intrinsics.checkNotNullParameter(manager, "socketManager");
      this.queue = queue;
      this.alive = true;
   }
}
