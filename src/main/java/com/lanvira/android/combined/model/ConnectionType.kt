package com.lanvira.android.combined.model

/**
 * Transport of the FEPU link, in the order of the encryption list: plain TCP, TLS, and TLS with
 * the server certificate and host name checked.
 */
enum class ConnectionType(val value: Int) {
    NoEncryption(0),
    Encryption(1),
    EncryptionWithCertCheck(2);

    companion object {
        /**
         * An unknown value gives NoEncryption.
         */
        @JvmStatic
        fun get(value: Int): ConnectionType {
            for (type in values()) {
                if (type.value == value) return type
            }
            return NoEncryption
        }
    }
}
