package com.coolerfall.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Small replacement for a download manager library (its jar is not served): the default
 * downloader, over HttpURLConnection.
 */
public class URLDownloader {

    public static URLDownloader create() {
        return new URLDownloader();
    }

    /**
     * Fetches the request's url into its destination, trying again up to its retry count; the
     * file appears only when complete. True when it arrived.
     */
    public boolean download(DownloadRequest request) {
        File destination = new File(request.destination);
        File partial = new File(request.destination + ".part");
        for (int attempt = 0; attempt <= request.retries; attempt++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                try {
                    if (connection.getResponseCode() / 100 != 2)
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + request.url);
                    destination.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; )
                            out.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
                if (partial.renameTo(destination))
                    return true;
            } catch (IOException e) {
                partial.delete();
            }
            try {
                if (attempt < request.retries)
                    Thread.sleep(request.retryIntervalMillis);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
