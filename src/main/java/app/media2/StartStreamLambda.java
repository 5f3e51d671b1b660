/*
 * A Kotlin no-argument function whose kind selects what it does to its StreamController owner.
 * Kinds 0 and 1 wait five seconds, then build a recorder from the owner's settings and context and
 * register the owner as its callback. Any other kind asks the owner to send stream info.
 */
package app.media2;

import com.lanvira.android.encoder.videoprocessing.Archiver$Companion;

import app.archive.Archiver;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StartStreamLambda extends Lambda implements Function0 {

	@Override
	public final Object invoke() {
		doInvoke();
		return Unit.INSTANCE;
	}


	public final int kind;
	public final StreamController owner;

	public final void doInvoke() {
		try {
			final Archiver$Companion converter = Archiver.converter;
			switch (kind) {
			case 0:
				Thread.sleep(5000);

				owner.recorder = converter.create(
					owner.settings, owner.context);
				// The callback index is one more than the current camera's ordinal, so the first
				// camera constant gives 1.
				owner.recorder.setCallback(1 + owner.settings
					.getCurrentCamera().ordinal(), owner);
				break;
			case 1:
				Thread.sleep(5000);

				owner.recorder = converter.create(
					owner.settings, owner.context);
				owner.recorder.setCallback(1 + owner.settings
					.getCurrentCamera().ordinal(), owner);
				break;
			default:
				owner.sendStreamInfo();
			} // switch (kind)
		} catch (final Throwable t) {
			// Checked exceptions, such as InterruptedException from sleep, leave this method
			// unwrapped.
			throw sneakyThrow(t);
		}
	}

	public StartStreamLambda(final int kind, final StreamController owner) {
		super(0);
		this.kind = kind;
		this.owner = owner;
	}

	// rethrows any exception without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable is thrown as it is.
		throw (T) thrown;
	}
} // StartStreamLambda
