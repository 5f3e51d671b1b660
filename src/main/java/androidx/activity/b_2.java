package androidx.activity;

import java.nio.charset.Charset;

/**
 * Kotlin string conversions the app calls from Java: n is String.toByteArray() in the default
 * charset (its first and last arguments are the messages of the compiler's null checks), d is a
 * string template such as "$prefix$number".
 */
public final class b_2 {

    private b_2() {
    }

    public static byte[] n(String charsetExpression, String text, String resultExpression) {
        return text.getBytes(Charset.defaultCharset());
    }

    public static String d(String prefix, int number) {
        return prefix + number;
    }
}
