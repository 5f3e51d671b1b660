package com.lanvira.android.combined.model

import androidx.customview.widget.a_2

/**
 * One framed protocol message: the 2-byte type, the 4-byte length, then the first dataLength
 * bytes of data. Java callers pass the header fields already encoded; a null data gives a
 * header-only message.
 */
class CCSMessage(
    val type: ByteArray,
    val length: ByteArray,
    val data: ByteArray?,
    val dataLength: Int?
) {

    /**
     * Encodes the type and length itself, big-endian.
     */
    constructor(type: UShort, length: ULong, data: ByteArray, dataLength: Int) :
            this(a_2.s(type.toShort()), a_2.q(length.toLong()), data, dataLength)

    fun toByteArray(): ByteArray {
        val bodyLength = if (data == null) 0 else (dataLength ?: data.size)
        val message = ByteArray(type.size + length.size + bodyLength)
        System.arraycopy(type, 0, message, 0, type.size)
        System.arraycopy(length, 0, message, type.size, length.size)
        if (data != null) {
            System.arraycopy(data, 0, message, type.size + length.size, bodyLength)
        }
        return message
    }
}
