package com.coolerfall.download;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small replacement for a download manager library (its jar is not served): a queue that runs
 * download requests on a few threads.
 */
public class DownloadManager {

    private final ExecutorService threads;
    private final URLDownloader downloader;

    private DownloadManager(Builder builder) {
        threads = Executors.newFixedThreadPool(builder.threads);
        downloader = builder.downloader;
    }

    /** Queues the request. */
    public void add(final DownloadRequest request) {
        threads.execute(new Runnable() {
            @Override
            public void run() {
                downloader.download(request);
            }
        });
    }

    /** Releases the queue; running downloads are interrupted. */
    public void release() {
        threads.shutdownNow();
    }

    public static class Builder {
        private URLDownloader downloader = URLDownloader.create();
        private int threads = 1;

        /**
         * The context is ignored in this stub, unlike the library's builder, which keeps it.
         */
        public Builder context(Context context) {
            return this;
        }

        public Builder downloader(URLDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int threads) {
            this.threads = threads;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
