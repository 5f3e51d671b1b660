/*
 * A TimerTask whose kind picks one of two checks on a shared StreamController. Kind 0 sends a
 * six-byte ping when the owner is not downloading, owns the stream and is connected, and ten
 * seconds have passed since the socket's last activity. Every other kind tears the connection down
 * after fifteen seconds without a keep-alive refresh.
 */
package app.media2;

import com.lanvira.android.combined.model.MessagesConstants;

import java.util.TimerTask;

/**
 * Timer for sending ping messages (kind 0) or checking the keep-alive timeout (other kinds)
 */
public final class StreamTimerTask extends TimerTask {

	@Override
	public final void run() {
		switch (kind) {
		case 0:
			if (!owner.downloading) {
				final StreamSocket soc = owner.socket;
				if ((System.currentTimeMillis() - soc.lastActivityTime >= 10000L) && owner.ownsStream
					&& owner.socket.isConnected()) {
					// The counter advances once per ping. Masking with 0xffff gives the unsigned
					// value of the short, so -1 is sent as 65535.
					final short mSegment_ID = owner.unusedShortFlag++;
					final byte[] messageinByte = new byte[6];
					// Bytes 0 and 1 come from the ping constant, and bytes 2 to 5 from the segment
					// number.
					System.arraycopy(androidx.customview.widget.a_2.s(
						MessagesConstants.Companion.getPING_MSG_Mh2AYeg()),
						0, messageinByte, 0, 2);
					System.arraycopy(androidx.customview.widget.a_2.q(
						(0xffffL & mSegment_ID)), 0, messageinByte, 2, 4);
					StreamController.sendBytes(soc, messageinByte);
				} // if
			}
			break;
		default:
			if (owner.downloading) {
				// While downloading, each run refreshes the keep-alive time, so the timeout can
				// only fire after downloading stops.
				owner.lastKeepAliveMillis = System.currentTimeMillis();
			} else {
				if ((System.currentTimeMillis() - owner.lastKeepAliveMillis) >= 15000L) {
					owner.streamActive = false;
					owner.setViewerConnected(false);
					owner.disconnectSocket();
					owner.callback.updateDisconnectionUI();
				} // if
			} // if
		} // switch (kind)
	} // run

	public final int kind;
	public final StreamController owner;

	public StreamTimerTask(final int kind, final StreamController owner) {
		super();
		this.kind = kind;
		this.owner = owner;
	}
} // StreamTimerTask
