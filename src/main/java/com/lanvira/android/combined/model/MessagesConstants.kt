/*
 * Lists every message type of the FEPU link as a 16-bit unsigned constant, grouped by high byte
 * from 0x00 to 0x08. A sender writes the code before the length and the body, so STREAM_DATA,
 * 0x0309, goes out as the bytes 0x03 then 0x09. The largest code is 0x0804, which is below 0x8000,
 * so every code is also a positive signed short. That lets Java compare a code directly with a
 * short read from the wire.
 */
package com.lanvira.android.combined.model

/**
 * Message type codes of the FEPU protocol: the first two bytes (big-endian) of every message.
 * The high byte groups the messages by area, the low byte stays below 0x80 because the reader
 * builds the tag from signed bytes. Java reads them through Companion.getX_Mh2AYeg(), which
 * returns the code as a short.
 */
class MessagesConstants {
    /**
     * Companion vals stand in for static constants. Java calls each value by the name in its
     * JvmName, so renaming a val leaves the Java name alone, while changing the JvmName string
     * breaks Java callers.
     */
    companion object {
        // keep-alive: no body, the length field carries the sequence
        @get:JvmName("getPING_MSG_Mh2AYeg") val PING_MSG: UShort = 0x0001u
        @get:JvmName("getPONG_MSG_Mh2AYeg") val PONG_MSG: UShort = 0x0002u

        // viewer login and FEPU list
        @get:JvmName("getCLIENT_CCS_LOGIN_Mh2AYeg") val CLIENT_CCS_LOGIN: UShort = 0x0101u
        /**
         * In the login groups a reply sits at the code just above its request, as with 0x0101 and
         * 0x0102 or 0x0201 and 0x0202. This does not hold across the whole table:
         * STREAM_DOWNLOAD_CANCEL is 0x0506 and its ACK is 0x0507.
         */
        @get:JvmName("getCLIENT_CCS_LOGIN_ACK_Mh2AYeg") val CLIENT_CCS_LOGIN_ACK: UShort = 0x0102u
        @get:JvmName("getCLIENT_PERMISSIONS_Mh2AYeg") val CLIENT_PERMISSIONS: UShort = 0x0103u
        @get:JvmName("getCLIENT_CCS_FEPU_QUERY_Mh2AYeg") val CLIENT_CCS_FEPU_QUERY: UShort = 0x0104u
        @get:JvmName("getCLIENT_CCS_FEPU_REPORT_Mh2AYeg") val CLIENT_CCS_FEPU_REPORT: UShort = 0x0105u

        // encoder login and capabilities
        @get:JvmName("getFEPU_CSS_CONNECT_Mh2AYeg") val FEPU_CSS_CONNECT: UShort = 0x0201u
        @get:JvmName("getFEPU_CSS_CONNECT_ACK_Mh2AYeg") val FEPU_CSS_CONNECT_ACK: UShort = 0x0202u
        @get:JvmName("getFEPU_CAPS_QUERY_Mh2AYeg") val FEPU_CAPS_QUERY: UShort = 0x0203u
        @get:JvmName("getFEPU_CAPS_REPORT_Mh2AYeg") val FEPU_CAPS_REPORT: UShort = 0x0204u

        // live streams
        @get:JvmName("getSTREAM_SUBSCRIBE_Mh2AYeg") val STREAM_SUBSCRIBE: UShort = 0x0301u
        @get:JvmName("getSTREAM_SUBSCRIBE_ACK_Mh2AYeg") val STREAM_SUBSCRIBE_ACK: UShort = 0x0302u
        @get:JvmName("getSTREAM_UNSUBSCRIBE_Mh2AYeg") val STREAM_UNSUBSCRIBE: UShort = 0x0303u
        @get:JvmName("getSTREAM_UNSUBSCRIBE_ACK_Mh2AYeg") val STREAM_UNSUBSCRIBE_ACK: UShort = 0x0304u
        @get:JvmName("getSTREAM_START_Mh2AYeg") val STREAM_START: UShort = 0x0305u
        @get:JvmName("getSTREAM_STOP_Mh2AYeg") val STREAM_STOP: UShort = 0x0306u
        @get:JvmName("getSTREAM_INFO_Mh2AYeg") val STREAM_INFO: UShort = 0x0307u
        @get:JvmName("getSTREAM_PARAM_SET_Mh2AYeg") val STREAM_PARAM_SET: UShort = 0x0308u
        @get:JvmName("getSTREAM_DATA_Mh2AYeg") val STREAM_DATA: UShort = 0x0309u
        /**
         * 0x0B is the highest low byte in the table, still well below the 0x80 limit.
         */
        @get:JvmName("getSTREAM_MODIFY_Mh2AYeg") val STREAM_MODIFY: UShort = 0x030Au
        @get:JvmName("getSTREAM_MODIFY_ACK_Mh2AYeg") val STREAM_MODIFY_ACK: UShort = 0x030Bu

        // playback control
        @get:JvmName("getSTREAM_GOTO_Mh2AYeg") val STREAM_GOTO: UShort = 0x0401u
        @get:JvmName("getSTREAM_LIVE_Mh2AYeg") val STREAM_LIVE: UShort = 0x0402u
        @get:JvmName("getSTREAM_PAUSE_Mh2AYeg") val STREAM_PAUSE: UShort = 0x0403u
        @get:JvmName("getSTREAM_PLAY_Mh2AYeg") val STREAM_PLAY: UShort = 0x0404u
        @get:JvmName("getSTREAM_REWIND_Mh2AYeg") val STREAM_REWIND: UShort = 0x0405u

        // recordings and downloads
        @get:JvmName("getQUERY_RECORDS_Mh2AYeg") val QUERY_RECORDS: UShort = 0x0501u
        @get:JvmName("getRECORDS_LIST_Mh2AYeg") val RECORDS_LIST: UShort = 0x0502u
        @get:JvmName("getSTREAM_DOWNLOAD_Mh2AYeg") val STREAM_DOWNLOAD: UShort = 0x0503u
        @get:JvmName("getSTREAM_DOWNLOAD_ACK_Mh2AYeg") val STREAM_DOWNLOAD_ACK: UShort = 0x0504u
        @get:JvmName("getSTREAM_DOWNLOAD_PACKET_Mh2AYeg") val STREAM_DOWNLOAD_PACKET: UShort = 0x0505u
        @get:JvmName("getSTREAM_DOWNLOAD_CANCEL_Mh2AYeg") val STREAM_DOWNLOAD_CANCEL: UShort = 0x0506u
        @get:JvmName("getSTREAM_DOWNLOAD_CANCEL_ACK_Mh2AYeg") val STREAM_DOWNLOAD_CANCEL_ACK: UShort = 0x0507u

        // PTZ and presets
        @get:JvmName("getPTZ_START_Mh2AYeg") val PTZ_START: UShort = 0x0601u
        /**
         * Modify and Delete keep mixed case in their val names, and the JvmName getters follow
         * that case, so Java calls getPTZ_PRESETS_Modify_Mh2AYeg.
         */
        @get:JvmName("getPTZ_PRESETS_Modify_Mh2AYeg") val PTZ_PRESETS_Modify: UShort = 0x0602u
        @get:JvmName("getPTZ_PRESETS_Delete_Mh2AYeg") val PTZ_PRESETS_Delete: UShort = 0x0603u
        @get:JvmName("getPTZ_PRESETS_GOTO_Mh2AYeg") val PTZ_PRESETS_GOTO: UShort = 0x0604u
        @get:JvmName("getPTZ_PRESETS_RESPONSE_Mh2AYeg") val PTZ_PRESETS_RESPONSE: UShort = 0x0605u

        // events
        @get:JvmName("getEVENT_LIST_Mh2AYeg") val EVENT_LIST: UShort = 0x0701u
        @get:JvmName("getEVENT_LIST_RESPONSE_Mh2AYeg") val EVENT_LIST_RESPONSE: UShort = 0x0702u
        @get:JvmName("getEVENT_DELETE_Mh2AYeg") val EVENT_DELETE: UShort = 0x0703u
        @get:JvmName("getEVENT_DELETE_RESPONSE_Mh2AYeg") val EVENT_DELETE_RESPONSE: UShort = 0x0704u
        @get:JvmName("getEVENT_DOWNLOAD_Mh2AYeg") val EVENT_DOWNLOAD: UShort = 0x0705u
        @get:JvmName("getEVENT_PLAYBACK_Mh2AYeg") val EVENT_PLAYBACK: UShort = 0x0706u
        /**
         * The last event code; the next free code in this group is 0x0708.
         */
        @get:JvmName("getEVENT_SOS_Mh2AYeg") val EVENT_SOS: UShort = 0x0707u

        // GPS
        @get:JvmName("getGPS_REQUEST_Mh2AYeg") val GPS_REQUEST: UShort = 0x0801u
        @get:JvmName("getGPS_REQUEST_STOP_Mh2AYeg") val GPS_REQUEST_STOP: UShort = 0x0802u
        @get:JvmName("getGPS_SEND_Mh2AYeg") val GPS_SEND: UShort = 0x0803u
        /**
         * The GPS codes are the highest in the table, so a new group would start at 0x0901.
         */
        @get:JvmName("getGPS_SEND_STOP_Mh2AYeg") val GPS_SEND_STOP: UShort = 0x0804u
    }
}
