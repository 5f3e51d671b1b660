/*
 * Opens a stream through FFmpegLibrary on its own thread using an RtspConfig. It then sleeps in
 * one-second steps while keepAlive is true.
 */
package app.rtsp;

import uk.org.lanvira.rtsplib.FFmpegLibrary;

public final class RtspThread extends Thread
{
	public final RtspConfig config;
	public final FFmpegLibrary library;
	/**
	 * False by default, so the thread ends right after connectToStream unless this is set first;
	 * clearing it ends the thread within a second.
	 */
	public volatile boolean keepAlive = false;

	public RtspThread(FFmpegLibrary library, RtspConfig config)
	{
		super();

		this.library = library;
		setName("RTSPThread");
		this.config = config;
	}

	@Override
	public final void run()
	{
		this.library.connectToStream(
				config.library,
				config.url,
				config.forceTcp,
				config.audioEnabled,
				config.lowLatency,
				config.port,
				config.timeoutMs
		);

		// Keep the thread alive
		while (this.keepAlive) {

			try {

				Thread.sleep(1000);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
