/*
 * Adapts MainDispatcher to Executor: every execute call goes to the shared instance's dispatch,
 * creating that instance first if needed.
 */
package app.main2;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * MainDispatcher#dispatchで実行するExecutor
 */
public final class MainThreadExecutor implements Executor {

	@Override
	public void execute(@NonNull final Runnable command) {
		MainDispatcher.getInstance().dispatch(command);
	}

}
