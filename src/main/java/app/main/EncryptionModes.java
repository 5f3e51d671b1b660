package app.main;

/**
 * Labels in fixed order, from no encryption to TLS with certificate check.
 */
public abstract class EncryptionModes {
	public static final java.util.ArrayList<String> encryptionModes = com.serenegiant.utils.a_2.f(new java.lang.String[]{
		"No Encryption",
		"TLS Encryption",
		"TLS+Certificate Check"
	});
}
