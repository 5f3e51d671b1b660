/*
 * Streams a file to a client in packets of at most 100000 bytes, pausing 50 ms between packets,
 * then sends an acknowledgement. For example, 250000 bytes go out as 100000, 100000 and 50000. The
 * finally block closes both streams and clears controller.downloading even on failure, but the ack
 * is sent only after every packet has gone out.
 */
package app.media2

import com.lanvira.android.viewer.model.fepuRequests.FEPUDownloadFileMobileRequest
import java.io.DataInputStream
import java.io.InputStream
import kotlinx.coroutines.delay

suspend fun uploadFile(stream: InputStream, fileLength: Long, controller: StreamController, client: StreamSocket, data: FEPUDownloadFileMobileRequest, command: Int) {
    val dataInputStream = DataInputStream(stream)
    val maxPacketSize = 100000L
    var packetIndex = 0
    var remaining = fileLength
    try {
        while (remaining > 0) {
            val length = if (remaining > maxPacketSize) maxPacketSize else remaining
            val packet = ByteArray(length.toInt())
            // Throws EOFException if the stream holds fewer bytes than fileLength, which ends the
            // transfer without an ack.
            dataInputStream.readFully(packet, 0, packet.size)
            StreamController.sendDownloadPacket(
                controller,
                client,
                data.fepuid,
                data.streamid,
                data.clientid,
                packet
            )
            packetIndex++
            remaining -= length
            delay(50)
        }
    } finally {
        dataInputStream.close()
        stream.close()
        controller.downloading = false
    }
    StreamController.sendDownloadAck(client, data.fepuid, data.streamid, command, 0, data.clientid)
}
