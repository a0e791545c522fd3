/*
 * Turns any string into a fixed 32-character lowercase hex name by MD5, so the PDF screen gets the
 * same cache name on every run and a name usable as a file name. The same input always gives the
 * same name.
 */
package com.lanrovex.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stable, file-safe names for urls and other strings: the MD5 of the text in hex.
 */
public class FileNameHelper {

    public String encodeName(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this path is not expected in
            // practice.
            throw new IllegalStateException(e);
        }
    }

    public String fileNameFor(String url, String extension) {
        return encodeName(url) + extension;
    }
}
