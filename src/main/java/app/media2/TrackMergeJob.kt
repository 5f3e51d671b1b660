/*
 * Combines a recorded video file and a separate audio file into one MP4, then puts the result in
 * place of the video file. The video path comes from streamController.pendingText. The work runs
 * under recorderHelper.lock, and the new muxer is also stored in recorderHelper.muxer, where other
 * code sharing that helper can reach it. All video samples are copied first, then all audio
 * samples with timestamps shifted by startTime, and finally the temporary audio file is deleted.
 */
package app.media2

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaMuxer
import android.os.Build
import app.media.RecordingQuery
import java.io.File
import java.nio.ByteBuffer
import kotlin.concurrent.withLock
import kotlinx.coroutines.delay

suspend fun mergeTracks(streamController: StreamController, isFinishing: Boolean, audioPath: String, startTime: Long) {
    if (!isFinishing) {
        // Unless finishing, polls every 10 ms until a recorder exists and its muxing flag is
        // false; a null recorder keeps the loop waiting.
        while(streamController.recorder?.muxing != false) {delay(10)}
    }
    // Below API 29 the temp file goes to the configured recording directory; from API 29 it goes
    // to app-private storage.
    val storageDirectory: String = if (Build.VERSION.SDK_INT < 29) { streamController.settings.recdir } else { streamController.context.filesDir.absolutePath }
    streamController.recorderHelper.lock.withLock {
        streamController.pendingText?.let {
            // A null or blank path skips the merge entirely.
            if (!it.isBlank()) {
                val audioExtractor = MediaExtractor()
                val videoExtractor = MediaExtractor()
                var muxer: MediaMuxer? = null
                try {
                    streamController.recorderHelper.startTimeUs = startTime
                    videoExtractor.setDataSource(it)
                    audioExtractor.setDataSource(audioPath)

                    val outputFile = File("$storageDirectory/temp.mp4")
                    if (outputFile.exists()){ outputFile.delete() }
                    outputFile.createNewFile()
                    muxer = MediaMuxer(outputFile.absolutePath,
                        MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4).also { streamController.recorderHelper.muxer = it }
                    // Only track 0 of each input is used, so each file must hold its stream in its
                    // first track.
                    videoExtractor.selectTrack(0)
                    val videoFormat = videoExtractor.getTrackFormat(0)
                    val videoTrack = streamController.recorderHelper.muxer.addTrack(videoFormat)
                    audioExtractor.selectTrack(0)
                    val audioFormat = audioExtractor.getTrackFormat(0)
                    val audioTrack = streamController.recorderHelper.muxer.addTrack(audioFormat)
                    var sawEOS = false
                    val frameSize = 256 * 1024
                    val videoDataBuffer = ByteBuffer.allocate(frameSize)
                    val audioDataBuffer = ByteBuffer.allocate(frameSize)
                    val videoBufferInfo = MediaCodec.BufferInfo()
                    val audioBufferInfo = MediaCodec.BufferInfo()
                    videoExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                    audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                    streamController.recorderHelper.muxer.start()
                    while (!sawEOS) {
                        videoBufferInfo.offset = 0
                        try{
                            // readSampleData returns -1 at the end of the file, which ends this
                            // loop. A sample that throws, such as one larger than the 256 KiB
                            // buffer, is skipped by advancing. audioBufferInfo.size is still 0 at
                            // this point, so only the video size decides.
                            videoBufferInfo.size = videoExtractor.readSampleData(videoDataBuffer, 0)
                            if ((videoBufferInfo.size >= 0)&&(audioBufferInfo.size>=0)) {
                                videoBufferInfo.presentationTimeUs = videoExtractor.sampleTime
                                videoBufferInfo.flags = videoExtractor.sampleFlags
                                streamController.recorderHelper.muxer.writeSampleData(videoTrack, videoDataBuffer, videoBufferInfo)
                                videoExtractor.advance()
                            }
                            else { videoBufferInfo.size = 0; sawEOS = true }
                        } catch(ex:Exception) { videoExtractor.advance() }
                    }
                    sawEOS = false
                    while (!sawEOS) {
                        audioBufferInfo.offset = 0
                        audioBufferInfo.size = audioExtractor.readSampleData(audioDataBuffer, 0)
                        if ((videoBufferInfo.size >= 0)&&(audioBufferInfo.size>=0)) {
                            // Audio is placed relative to the video start: with startTime 2000000
                            // µs, a sample at 500000 µs is written at 2500000 µs.
                            audioBufferInfo.presentationTimeUs = audioExtractor.sampleTime + streamController.recorderHelper.startTimeUs
                            audioBufferInfo.flags = audioExtractor.sampleFlags
                            streamController.recorderHelper.muxer.writeSampleData(audioTrack, audioDataBuffer, audioBufferInfo)
                            audioExtractor.advance()
                        }
                        else { audioBufferInfo.size = 0; sawEOS = true }
                    }
                    streamController.recorderHelper.muxer.stop()
                    streamController.recorderHelper.muxer.release()
                    val originVideoFile: File = File(it)
                    if (originVideoFile.exists()) { originVideoFile.delete() }
                    // The original video is deleted and the merged temp file takes its path, so
                    // the file name stays the same.
                    outputFile.renameTo(originVideoFile)
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        androidx.customview.widget.a_2.y(it, originVideoFile.name, streamController.settings.recdir)
                    }

                    val tempAudioFile: File = File(audioPath)
                    if (tempAudioFile.exists()) { tempAudioFile.delete() }
                } catch (e:Exception) {
                    // Any failure is swallowed. The original video and the audio file then stay in
                    // place unless the failure came after they were deleted.
                    e.toString()
                } finally {
                    // Wrapped in its own try so that an error releasing the muxer cannot stop the
                    // extractors from being released.
                    try { muxer?.release() } catch (ex: Exception) { }
                    audioExtractor.release()
                    videoExtractor.release()
                }
            }
        }
    }

}
