/*
 * Runs work on the Android main thread through one shared instance. getInstance creates that
 * instance lazily, using double-checked locking on the volatile instance field. post sends a
 * Runnable to a Handler on the main looper, which is created the first time it is needed. dispatch
 * passes work to the TaskHandler, which is also where the static executor ends up.
 */
package app.main2;

import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * メインスレッドでの実行を仲介するクラス
 */
public final class MainDispatcher extends com.serenegiant.utils.a_2 {

	/**
	 * dispatchで実行するExecutor
	 */
    public static final MainThreadExecutor
        executor = new MainThreadExecutor();
	/** MainLooperのHandlerを保持する */
	public final TaskHandler handler;

    public final boolean isMainThread() {
    	return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

	public final void post(@NonNull final Runnable command) {
		final TaskHandler handler = this.handler;
		// MainLooperのHandlerは最初に必要になった時に生成する
		if (handler.mainHandler == null) {
			// The second null check under handler.lock stops two first callers that race here from
			// each creating a Handler.
			synchronized (handler.lock) {
				if (handler.mainHandler == null) {
					handler.mainHandler = TaskHandler.createHandler(Looper.getMainLooper());
				}
			}
		}
    	handler.mainHandler.post(command);
    }

    @NonNull
    public static MainDispatcher getInstance() {
    	if (instance != null) return instance;
    	synchronized (MainDispatcher.class) {
			if (instance == null) {
				instance = new MainDispatcher();
			}
			return instance;
		}
	}

	public final void dispatch(@NonNull final Runnable block) {
		handler.dispatch(block);
	}

    public MainDispatcher() {
    	super();
    	handler = new TaskHandler();
    }

	public volatile static MainDispatcher instance;
} // MainDispatcher
