// Stand-in for the call-ads SDK's IdentifierUtils (SDK core, not in the tree): typed identifiers ("lat:51.5") and ones derived
// by hashing ("uuid3:" + hex SHA-256 of kind and value).
package com.callator.mobile.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IdentifierUtils {
    public static String createIdentifier(String kind, String value) {
        return kind + ":" + value;
    }

    public static String derive(String kind, String value) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((kind + value).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 16; i++) hex.append(String.format("%02x", hash[i]));
            return createIdentifier(kind, hex.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
