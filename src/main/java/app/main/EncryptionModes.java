/*
 * Static, mutable list of the three encryption-mode display labels, indexed 0 to 2 in the order
 * shown.
 */
package app.main;

import kotlin.collections.CollectionsKt;

public abstract class EncryptionModes {
	public static final java.util.ArrayList<String> encryptionModes = CollectionsKt.arrayListOf(new java.lang.String[]{
		"No Encryption",
		"TLS Encryption",
		"TLS+Certificate Check"
	});
}
