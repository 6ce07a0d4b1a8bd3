/*
 * Reads the JVM default charset name once at class load and flags whether it equals SJIS or
 * EUC_JP, ignoring case.
 */
package imaging;

import java.nio.charset.Charset;

public final class Encodings {
	public static final String defaultCharsetName;
	public static final boolean usesJapaneseCharset;

	static {
		Charset defaultch = Charset.defaultCharset();
		defaultCharsetName = defaultch.name();
		usesJapaneseCharset = "SJIS".equalsIgnoreCase(defaultCharsetName) || "EUC_JP".equalsIgnoreCase(defaultCharsetName);
	}
}
