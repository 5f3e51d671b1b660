package app.contract;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

/**
 * Subclasses build the Intent to launch and turn the returned result code and Intent back into a
 * value.
 */
public abstract class ActivityContract {
    public abstract Intent createIntent(Context context, Object input);

    public SynchronousResult getSynchronousResult(Context context, @SuppressLint("UnknownNullness") Object input) {
        // This base version offers no synchronous result. Subclasses may override it.
        return null;
    }

    public abstract Object parseResult(int resultCode, Intent intent);
}
