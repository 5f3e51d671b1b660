/*
 * Drains decoded frames from a MediaCodec on its own thread until its running flag or the
 * decoder's stopped flag ends the loop. Each pass dequeues an output buffer and updates the format
 * or buffer array when the codec reports a change. It then either renders the buffer to the
 * decoder's surface or, when the HwDecoder has a FrameListener, copies the bytes out, turns two
 * Qualcomm layouts into NV12, and passes the frame to the listener. It reads the HwDecoder's
 * bufferInfo, format and frameReceiver, and it releases each dequeued output buffer on every path,
 * including after an exception.
 */
package app.rtsp;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import android.util.Log;

import java.nio.ByteBuffer;

import uk.org.lanvira.rtsplib.QCOMConversionWrapper;

public final class CodecReadThread extends Thread {

	/**
	 * Cleared by HwDecoder.stop so the loop exits after its current dequeue.
	 */
	public volatile boolean running = true;
	public final HwDecoder decoder;
	public MediaCodec codec = null;
	/**
	 * Created on the first tiled Qualcomm frame and reused for later ones.
	 */
	public QCOMConversionWrapper converter = null;

	public CodecReadThread(HwDecoder decoder, MediaCodec codec) {

		super();
		this.decoder = decoder;

		this.codec = codec;

		setName("Codec_Read_Thread");
	}

	/**
	 * Take in frames from this decoder
	 */
	@Override
	public final void run()
	{
		// A two-second timeout makes the loop check the running and stopped flags at least that
		// often.
		final int timeoutUs = 2 * 1000000;
		int outputBufferId;

		// Output buffer ids index this array, so it must be refreshed when the codec reports that
		// the buffers changed.
		ByteBuffer[] oBuffers = codec.getOutputBuffers();

		while(running && !decoder.stopped)
		{
			// Reset before each dequeue, so no index is left over from the last pass.
			outputBufferId = -1;

			try {

				outputBufferId = codec.dequeueOutputBuffer(decoder.bufferInfo, timeoutUs);
			}
			catch(Throwable e) {

				// A transient codec error is tried again; any other error ends the loop.
				if(e instanceof MediaCodec.CodecException && ((MediaCodec.CodecException) e).isTransient()) { continue; }
				// Once running is cleared, a failing dequeue on the stopped codec ends the loop
				// without logging.
				if(running) { Log.e("CodecReadThread", "dequeueOutputBuffer failed", e); }
				break;
			}

			if(!running) { continue; }

			switch(outputBufferId){

				case MediaCodec.INFO_TRY_AGAIN_LATER: // Timeout

					break;
				case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:

					try {

						// decoder.format is assigned only here; color format and size below are
						// read from it.
						decoder.format = codec.getOutputFormat();
					}
					catch(Throwable e) {}

					break;

				case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:{

					try{

						oBuffers = codec.getOutputBuffers();
					}
					catch(Throwable e) {}

					break;
				}
			}

			// Negative ids are status codes, not buffers, so nothing is released for them.
			if(!running || outputBufferId < 0) { continue; }

			try {

				FrameListener frameListener = decoder.frameReceiver;

				if (frameListener == null)
				{
					// With no listener, true sends the frame to the Surface given to configure.
					codec.releaseOutputBuffer(outputBufferId, true); // Render to the surface
				}
				else
				{
					// Zero-size buffers skip the listener but are still released below.
					if (decoder.bufferInfo.size != 0)
					{
						ByteBuffer outputBuffer = oBuffers[outputBufferId];

						if (outputBuffer != null)
						{
							outputBuffer.position(decoder.bufferInfo.offset);
							// Position and limit bound the buffer to the valid bytes, so get(data)
							// with a size-length array reads exactly the frame.
							outputBuffer.limit(decoder.bufferInfo.offset + decoder.bufferInfo.size);

							// Before any format change has been reported decoder.format is null,
							// so this throws and the catch below releases the buffer.
							int cFormat 			= decoder.format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
							String cFormatString 	= (
									cFormat == 	2130706688 									? "TI_YUV420PackedSemiPlanar" :
									cFormat == 2141391875 										? "OMX_QCOM_COLOR_FormatYUV420PackedSemiPlanar64x32Tile2m8ka" :
									cFormat == 2141391876 										? "OMX_QCOM_COLOR_FormatYVU420SemiPlanarInterlace" :
									cFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar		? "YUV420Planar" :
									cFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar 	? "YUV420PackedPlanar" :
									cFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar 	? "YUV420SemiPlanar" :
									cFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar ? "YUV420PackedSemiPlanar" : ""
							);

							// Color formats not listed above give no callback; the buffer is still
							// released.
							if(!cFormatString.equals("")) {

								int width 				= decoder.format.getInteger(MediaFormat.KEY_WIDTH);
								int height 				= decoder.format.getInteger(MediaFormat.KEY_HEIGHT);

	                            int uOff = (width / 2);
	                            int vOff = (width / 2);

								int cropW = 0;
								int cropH = 0;

								int cropLeft 	= decoder.format.containsKey("crop-left") ? decoder.format.getInteger("crop-left") : 0;
								int cropRight 	= decoder.format.containsKey("crop-right") ? decoder.format.getInteger("crop-right") : 0;
								int cropTop 	= decoder.format.containsKey("crop-top") ? decoder.format.getInteger("crop-top") : 0;
								int cropBottom 	= decoder.format.containsKey("crop-bottom") ? decoder.format.getInteger("crop-bottom") : 0;

								if(frameListener != null)
								{
									byte[] data = null;
									ColorFormat colorFormat = ColorFormat.I420;

	                                // The tiled layout is copied out and passed through the native
	                                // converter, which returns NV12 data.
	                                if(cFormat == 2141391875) // (Qualcomm) OMX_QCOM_COLOR_FormatYUV420PackedSemiPlanar64x32Tile2m8ka
                                    {
	                                    data = new byte[decoder.bufferInfo.size];

	                                    outputBuffer.get(data);

	                                    uOff = (width / 2);
	                                    vOff = (width / 2);

	                                    cropW = (width / 2);
	                                    cropH = (height / 2);

	                                    if(this.converter == null) {

	                                    	this.converter = new QCOMConversionWrapper();
	                                    }
	                                    data = converter.convert(width, height, data);

	                                    colorFormat = ColorFormat.NV12;
	                                }
									else if(cFormat == 2141391876) // (Qualcomm) OMX_QCOM_COLOR_FormatYVU420SemiPlanarInterlace
                                    {
										data = new byte[decoder.bufferInfo.size];

										outputBuffer.get(data);

										// Output holds a width*height Y plane plus two
										// quarter-size chroma planes, e.g. 1280x720 gives 921600 +
										// 2 * 230400 = 1382400 bytes.
										final byte[] deInterlaced = new byte[height * width + (width / 2 * (height / 2)) + (width / 2 * (height / 2))];

										// Height rounded up to a multiple of 32, e.g. 720 becomes
										// 736.
										final int in_aligned_H64 = (int) (32.0 * Math.ceil((float) height / 32));

										// Row stride is the width rounded up to 128, e.g. 1000
										// becomes 1024 while 1280 stays 1280.
										final int in_aligned_W64 = (int) (128.0 * Math.ceil((float) width / 128));

										// Chroma starts after the padded luma area rounded up to
										// 4096 bytes, e.g. 1024 * 736 = 753664, which is already a
										// multiple of 4096.
										final int uvIn = (int) (4096.0 * Math.ceil((float) (in_aligned_W64 * in_aligned_H64) / 4096.0));

										// When the stride equals the width there is no row
										// padding, so each plane is copied in one block.
										if(in_aligned_W64 == width) {
											// No pad, fast copy full planes

									    	System.arraycopy(data, 0, 		deInterlaced, 0,   width * height);
									    	System.arraycopy(data, uvIn, 	deInterlaced, width * height, deInterlaced.length - (width * height));
				 						}
				 						else {
									    	int posIn = 		0;
									    	int posOut = 		0;
											// Copy Y
									    	for(int j = 0; j < height; j++) {
									    		// Only width bytes of each row are kept, and the
									    		// input advances by the padded stride.
									    		System.arraycopy(data, posIn, deInterlaced, posOut,   width);

									    		posIn += 	in_aligned_W64;
												posOut += 	width;
									    	}

									    	// Copy UV
									    	posIn = 		uvIn;
									    	posOut = 		width * height;

									    	// Half as many chroma rows as luma rows, each holding
									    	// width bytes of interleaved chroma.
									    	for(int j = 0; j < (height/2); j++) {

									    		System.arraycopy(data, posIn, deInterlaced, posOut,   width);

									    		posIn += 	in_aligned_W64;
												posOut += 	width;
									    	}
						 				}
										data = deInterlaced;

										colorFormat = ColorFormat.NV12;
									}
									else
									{
										// Other formats are copied as they are and only labelled;
										// YUV420PackedPlanar has no case below, so it keeps the
										// I420 label.
										data = new byte[decoder.bufferInfo.size];

										outputBuffer.get(data);

										switch(cFormat)
										{
											case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
												colorFormat = ColorFormat.NV12;
												break;
											case 2141391875: // OMX_QCOM_COLOR_FormatYUV420PackedSemiPlanar64x32Tile2m8ka
												colorFormat = ColorFormat.QCOM_S4;
												break;
											case 2141391876: // OMX_QCOM_COLOR_FormatYVU420SemiPlanarInterlace
												colorFormat = ColorFormat.QCOM_S5;
												break;
											case 2130706688: // OMX_TI_COLOR_FormatYUV420PackedSemiPlanar
												colorFormat = ColorFormat.NV12;
												break;
											case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
												colorFormat = ColorFormat.NV12;
												break;
											case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
												colorFormat = ColorFormat.I420;
												break;
										}
									}

									// Width and height come from the output format.
									frameListener.onFrame(data, width, height, colorFormat);
								}
							}
						}
					}

					codec.releaseOutputBuffer(outputBufferId, false);
				}
			}
			catch(Throwable e) {

				Log.e("CodecReadThread", "Output frame handling failed", e);
				try {
					// Gives the buffer back to the codec even after a failure; a second failure is
					// ignored.
					codec.releaseOutputBuffer(outputBufferId, false);
				}
				catch(Throwable ignored) {}
			}
		}
	}
}
