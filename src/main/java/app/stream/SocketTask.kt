/*
 * Runs one of several blocking background jobs chosen by the integer kind, with arg as the object
 * the job reads and updates through its fields. Kind 0 connects a SocketConnection, plain or TLS,
 * retrying while it is connecting, then reads frames that each start with a six-byte header. Kind
 * 1 drains a MessageThread queue into SocketManager, and kind 2 connects a SocketSession and
 * splits its byte stream into JSON messages by counting braces. Kind 3 feeds queued byte arrays
 * through the encoder's MediaCodec into a muxer and then launches the track merge; kind 4 writes a
 * ConnectionWorker's queued messages and reconnects after a pause. Any other kind waits for a
 * quiet period on a ViewerViewModel before flagging recording.
 */
package app.stream

import android.media.MediaCodec
import app.archive.Archiver
import app.audio.AacEncoder
import app.media2.StreamSocket
import app.media2.mergeTracks
import app.model.MessageDto
import app.socket.MessageThread
import app.socket.SocketManager
import app.socket.SocketSession
import app.viewer.ui.ViewerViewModel
import com.google.gson.Gson
import com.lanvira.android.combined.model.ConnectionType
import com.lanvira.android.combined.model.MessagesConstants
import com.lanvira.android.encoder.model.OutputMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.apache.http.conn.ssl.SSLSocketFactory
import org.joda.time.DateTime
import playback.ConnectionWorker
import java.net.InetSocketAddress
import java.net.Socket
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManager

/**
 * Being a () -> Unit, an instance can be handed to any thread or executor; invoke blocks for the
 * whole job, which for kinds 0 to 4 loops until a flag on arg or the connection ends it.
 */
class SocketTask(private val kind: Int, private val arg: Any?) : () -> Unit {

    override fun invoke() {
        // Each branch casts arg without checking, so a kind paired with the wrong arg type throws
        // ClassCastException out of invoke.
        when (kind) {
            0 -> {
                val conn = arg as SocketConnection
                // The retry loop below ends when a successful attempt clears connecting, or when
                // closed is set from outside.
                conn.connecting = true
                // A link the app closes while it connects stops trying and is not used.
                while (conn.connecting && !conn.closed) {
                    try {
                        conn.connected = false
                        // Every retry closes the previous attempt's socket before opening a new
                        // one.
                        conn.socket?.let { s -> if (!s.isClosed) s.close() }
                        if (conn.connectionType == ConnectionType.NoEncryption) {
                            val plainSocket = Socket()
                            conn.socket = plainSocket
                            // The 5000 ms timeout applies only to the plain socket; createSocket
                            // on the TLS path connects with no explicit timeout.
                            plainSocket.connect(InetSocketAddress(conn.hostname, conn.port.toInt()), 5000)
                        } else {
                            // allTrusts is true for every encrypted connection type except
                            // EncryptionWithCertCheck.
                            val allTrusts = conn.connectionType != ConnectionType.EncryptionWithCertCheck
                            val trust: TrustManager = TrustAllManager()
                            val socketFactory = if (allTrusts) {
                                val context = SSLContext.getInstance("TLS")
                                // This context checks certificates only through TrustAllManager.
                                context.init(null, arrayOf(trust), SecureRandom())
                                context.socketFactory
                            } else {
                                val context = SSLContext.getInstance("TLS")
                                // Passing null trust managers makes the context use the platform's
                                // default trust managers, so the server's certificate chain is
                                // checked.
                                context.init(null, null, SecureRandom())
                                context.socketFactory
                            }
                            val socket = socketFactory.createSocket(conn.hostname, conn.port.toInt()) as SSLSocket
                            conn.socket = socket
                            val ciphers = socket.enabledCipherSuites
                            // AES-256 suites first, then the remaining AES suites
                            val newCipherSuites = ArrayList<String>().apply {
                                ciphers.forEach { c ->
                                    if (c.contains("AES") && c.contains("256"))
                                        add(c)
                                }
                                ciphers.forEach { c ->
                                    if (c.contains("AES") && !c.contains("256"))
                                        add(c)
                                }
                            }.toTypedArray()
                            // Suites without "AES" in their name are dropped. For example,
                            // [X_AES_128, Y_AES_256, Z_CHACHA20] becomes [Y_AES_256, X_AES_128];
                            // if no suite remains, the handshake fails and lands in the catch
                            // below.
                            socket.enabledCipherSuites = newCipherSuites
                            socket.startHandshake()
                            if (!allTrusts) {
                                // In cert-check mode the hostname is also matched against the
                                // session's certificate after the handshake. A mismatch returns
                                // from invoke at once, with no connectionFailed call, no retry,
                                // and closed left as it was.
                                if (!SSLSocketFactory.STRICT_HOSTNAME_VERIFIER.verify(conn.hostname, socket.session)) {
                                    // do not connect
                                    socket.close()
                                    conn.connected = false
                                    conn.connecting = false
                                    return
                                }
                            }
                            conn.socket = socket
                        }
                        // Both branches assign socket before this point, so the !! cannot fail
                        // here.
                        conn.inputStream = conn.socket!!.getInputStream()
                        conn.outputStream = conn.socket!!.getOutputStream()
                        conn.connecting = false
                    } catch (e: Exception) {
                        // Every failed attempt reports connectionFailed. A connection that is not
                        // secure waits 2 s and tries again; a secure one is marked closed and
                        // gives up after its first failure.
                        conn.connected = false
                        runCatching { conn.socket?.close() }
                        conn.communicationInterface.connectionFailed()
                        conn.connected = false
                        if (!conn.secure) {
                            Thread.sleep(2000L)
                        } else {
                            conn.closed = true
                            conn.secure = false
                            conn.connecting = false
                            return
                        }
                    }
                }
                // A link closed during the retry loop returns here without calling connected().
                if (conn.closed) {
                    conn.connecting = false
                    runCatching { conn.socket?.close() }
                    return
                }
                conn.connected = true
                conn.communicationInterface.connected()
                // Each frame is a big-endian 2-byte tag followed by a big-endian 4-byte body size.
                while (!conn.closed && conn.socket!!.isConnected) {
                    val bytes = conn.readBytes(6)
                    if (bytes != null) {
                        // Masking with 0xFF undoes Kotlin's signed bytes; for example, header
                        // bytes 0x01 0x02 give 256 * 1 + 2 = 258.
                        val msgTag = (256 * (bytes[0].toInt() and 0xFF) + (bytes[1].toInt() and 0xFF)).toUShort()
                        var byte2 = bytes[2].toInt()
                        var byte3 = bytes[3].toInt()
                        var byte4 = bytes[4].toInt()
                        var byte5 = bytes[5].toInt()
                        // Adding 256 maps a negative signed byte to 0..255, so -1 becomes 255.
                        if (byte2 < 0) byte2 += 256
                        if (byte3 < 0) byte3 += 256
                        if (byte4 < 0) byte4 += 256
                        if (byte5 < 0) byte5 += 256
                        // For example, size bytes 00 00 01 00 give 256. A first size byte of 128
                        // or more makes the Int negative, and that frame takes the no-body branch
                        // below.
                        val messageSize = byte5 or (byte4 shl 8) or (byte3 shl 16) or (byte2 shl 24)
                        // PONG frames and frames whose size is not positive read no body; the
                        // listener gets an empty array and the raw size.
                        if (messageSize > 0 && msgTag != MessagesConstants.PONG_MSG) {
                            // If readBytes returns null for the body, nothing is delivered and
                            // keepAlive is not called.
                            conn.readBytes(messageSize)?.let { content ->
                                conn.communicationInterface.keepAlive()
                                conn.communicationInterface.receivedMessage_6nYkbgI(msgTag.toShort(), content, messageSize)
                            }
                        } else {
                            conn.communicationInterface.keepAlive()
                            conn.communicationInterface.receivedMessage_6nYkbgI(msgTag.toShort(), ByteArray(0), messageSize)
                        }
                    }
                }
                // Failures while closing are swallowed, and connected stays as it was if an
                // earlier close throws.
                try {
                    conn.inputStream.close()
                    conn.outputStream.close()
                    conn.socket?.close()
                    conn.connected = false
                } catch (e: Exception) {
                    e.toString()
                }
            }
            1 -> {
                val thread = arg as MessageThread
                while (thread.alive) {
                    try {
                        // The 1 s poll timeout makes the loop recheck alive at least once a
                        // second; an interrupt ends the loop at once.
                        thread.queue.poll(1000, TimeUnit.MILLISECONDS)
                            ?.let { SocketManager.sendMessage(thread.manager.session, it) }
                    } catch (e: InterruptedException) {
                        break
                    }
                }
                // runing is set only after the send loop has ended.
                thread.runing = true
            }
            2 -> {
                val session = arg as SocketSession
                try {
                    val remoteAddress = InetSocketAddress(session.hostname, session.port.toInt())
                    session.socket = Socket()
                    // A 10 s connect timeout applies; any failure in connecting or opening the
                    // streams reports onConnectionError once and ends the job without retrying.
                    session.socket.connect(remoteAddress, 10000)
                    session.inputStream = session.socket.inputStream
                    session.outputStream = session.socket.outputStream
                } catch (e: Exception) {
                    session.connected = false
                    session.communicationInterface.callBack.onConnectionError()
                    session.closed = true
                    return
                }
                // On success the callback gets onOpen and then onStop, and an empty MessageDto is
                // sent before reading starts.
                session.connected = true
                session.communicationInterface.callBack.onOpen()
                session.communicationInterface.callBack.onStop()
                SocketManager.sendMessage(session.communicationInterface.session, MessageDto())
                val singleByte = ByteArray(1)
                // Bytes are read one at a time into this buffer, which doubles when full; for
                // example, the 1025th byte grows it from 1024 to 2048.
                var bytesBuffer = ByteArray(1024)
                var counter = 0
                var curlyOpeningBrackets = 0
                var curlyClosingBrackets = 0
                while (!session.closed && session.socket.isConnected) {
                    try {
                        val c = session.inputStream.read(singleByte, 0, 1)
                        if (c <= 0) {
                            // nothing more to read: treat the socket as closed
                            session.closed = true
                            session.communicationInterface.callBack.onConnectionError()
                        } else {
                            // add byte to buffer
                            if (counter + c > bytesBuffer.size) bytesBuffer = bytesBuffer.copyOf(bytesBuffer.size * 2)
                            System.arraycopy(singleByte, 0, bytesBuffer, counter, c)
                            counter++
                            val s = String(singleByte)
                            // Only the bytes '{' and '}' change the counts, and the counts are
                            // never reset, so a message ends at the byte where the totals become
                            // equal. For example, {"a":{}} counts opening braces to 2 and closing
                            // braces to 2 at its last byte.
                            if (s == "{") curlyOpeningBrackets++
                            else if (s == "}") curlyClosingBrackets++
                            if (curlyOpeningBrackets != curlyClosingBrackets) continue
                            // proceed message
                            val msgBuffer = ByteArray(counter)
                            System.arraycopy(bytesBuffer, 0, msgBuffer, 0, counter)
                            val jsonMessage = String(msgBuffer)
                            // A Gson parse error is caught below, which reports onConnectionError
                            // and closes the session.
                            Gson().fromJson(jsonMessage, MessageDto::class.java)
                                .let { session.communicationInterface.callBack.onMessage(it) }
                            // the next message fills the buffer from its start
                            counter = 0
                        }
                    } catch (e: Exception) {
                        e.toString()
                        // The closed check stops onConnectionError from being reported again when
                        // the read loop already marked the session closed.
                        if (!session.closed) {
                            session.communicationInterface.callBack.onConnectionError()
                            session.closed = true
                        }
                    }
                }

                try {
                    session.inputStream.close()
                    session.outputStream.close()
                    session.socket.close()
                } catch (e: Exception) {
                    e.toString()
                }
            }
            3 -> {
                val encoder = arg as AacEncoder
                var lastAccurateTimestamp = 0L
                var finalVideoDuration = 0L
                var firstAccurateTimestampFound = false
                while (!encoder.stopRequested) {
                    val info = MediaCodec.BufferInfo()
                    // Each pass waits up to 100 ms for an entry. dequeueInputBuffer(0) returns at
                    // once, so when no input buffer is free the entry is dropped.
                    val entry = encoder.queue.poll(100, TimeUnit.MILLISECONDS)
                    if (entry != null) {
                        val inputIndex = encoder.encoder.dequeueInputBuffer(0)
                        if (inputIndex != -1) {
                            val inputBuffer = encoder.encoder.getInputBuffer(inputIndex)
                            if (inputBuffer != null) {
                                inputBuffer.put(entry, 0, entry.size)
                            }
                            // The presentation time is wall-clock time in microseconds; for
                            // example, 1,700 ms becomes 1,700,000 µs.
                            encoder.encoder.queueInputBuffer(
                                inputIndex,
                                0,
                                entry.size,
                                System.currentTimeMillis() * 1000,
                                0
                            )
                        }
                    }
                    // This timeout is in microseconds, so output is awaited for at most 1 ms per
                    // pass.
                    val outputIndex = encoder.encoder.dequeueOutputBuffer(info, 1000)
                    if (outputIndex >= 0 && info.size > 0) {
                        val outputBuffer = encoder.encoder.getOutputBuffer(outputIndex)
                        if (outputBuffer != null) {
                            // A trackIndex of -1 means the muxer has not started. The first output
                            // buffer adds the track from the codec's output format and starts the
                            // muxer; the format is known by then because MediaCodec reports a
                            // format change before its first output buffer.
                            if (encoder.trackIndex == -1) {
                                encoder.trackIndex = encoder.muxer.addTrack(encoder.encoder.outputFormat)
                                encoder.muxer.start()
                            }
                            // Grab the accurate timestamp from the output
                            if (info.flags == 0 && info.presentationTimeUs > lastAccurateTimestamp) {
                                try {
                                    encoder.muxer.writeSampleData(encoder.trackIndex, outputBuffer, info)
                                    lastAccurateTimestamp = info.presentationTimeUs
                                    if (!firstAccurateTimestampFound) {
                                        firstAccurateTimestampFound = true
                                        // For example, a first written time of 5,000,000 and
                                        // Archiver.lastTimestamp of 3,000,000 give 2,000,000.
                                        finalVideoDuration = lastAccurateTimestamp - Archiver.lastTimestamp
                                    }
                                } catch (e: IllegalStateException) {
                                    e.toString()
                                }
                            }
                        }
                        // Every output buffer that carried data is released, whether or not it was
                        // written.
                        encoder.encoder.releaseOutputBuffer(outputIndex, false)
                    }
                }
                try {
                    // The codec is released even if stop throws. Stopping a muxer that never
                    // started throws IllegalStateException, which the outer catch absorbs, and
                    // release is still attempted.
                    try {
                        encoder.encoder.stop()
                    } finally {
                        encoder.encoder.release()
                    }
                    encoder.muxer.stop()
                } catch (e: Exception) {
                    e.toString()
                } finally {
                    runCatching { encoder.muxer.release() }
                }
                encoder.queue.clear()
                // Clearing the queue and the track index lets the next run start with an empty
                // queue and add its track again.
                encoder.trackIndex = -1
                val mergeOnStop = encoder.restart
                val capture = encoder.capture
                val audioFile = encoder.outputPath
                val streamController = capture.streamController
                // The values are copied into locals first, so the merge, which runs on the IO
                // dispatcher while this thread returns, sees them as they were at stop.
                streamController.audioReady = true
                CoroutineScope(Dispatchers.IO).launch {
                    mergeTracks(streamController, mergeOnStop, audioFile, finalVideoDuration)
                }
            }
            4 -> {
                val worker = arg as ConnectionWorker
                // Each outer pass builds a new StreamSocket, sends until it is found disconnected,
                // closes it, and waits before reconnecting.
                while (!worker.stopped) {
                    val socket = StreamSocket()
                    worker.socket = socket
                    socket.connect(worker.hostname, worker.port, worker.connectionType, worker.client, worker.reconnect)
                    while (!worker.stopped) {
                        Thread.sleep(100)
                        // take blocks until a message arrives, so both stopped and a lost
                        // connection are noticed only when the next message comes. The 100 ms
                        // sleep keeps writes at least that far apart.
                        val message = worker.outputQueue.take() as OutputMessage
                        // try write message
                        val qSocket = worker.socket
                        val data = message.data
                        try {
                            if (qSocket.isConnected()) {
                                try {
                                    qSocket.write(data)
                                } catch (e: Exception) {
                                    e.toString()
                                }
                            } else {
                                // The message taken when the socket is found disconnected is
                                // neither written nor put back; write errors are also swallowed
                                // and that message is lost.
                                break
                            }
                        } catch (e: Exception) {
                            e.toString()
                        }
                    }
                    worker.socket.close()
                    var reconnectTime = 2
                    var seconds = 5
                    // The wait makes up to five 1 s sleeps and ends early once stopped is set.
                    while (!worker.stopped && seconds > 0) {
                        if (reconnectTime > 0) reconnectTime--
                        Thread.sleep(1000)
                        seconds--
                    }
                }
            }
            else -> {
                val viewerModel = arg as ViewerViewModel
                var lastWriteTime: Long
                // wait until at least 500 ms have passed since the last write
                do {
                    val now = DateTime().millis
                    lastWriteTime = viewerModel.lastWriteTime.millis
                    if (now - lastWriteTime >= 500) break
                    Thread.sleep(500)
                } while (true)
                // postValue delivers the value on the main thread, so it can be called from this
                // background job.
                viewerModel.recording.postValue(true)
            }
        }
    }


}
