package com.coolerfall.download;

import java.util.concurrent.TimeUnit;

/**
 * Small replacement for a download manager library (its jar is not served): a download request,
 * fetching url into the destination file with retries. Progress reports, priorities and network
 * types are not modelled: every request runs as it comes, on any network.
 */
public class DownloadRequest {

    final String url, destination;
    final int retries;
    final long retryIntervalMillis;

    private DownloadRequest(Builder builder) {
        url = builder.url;
        destination = builder.destination;
        retries = builder.retries;
        retryIntervalMillis = builder.retryIntervalMillis;
    }

    public static class Builder {
        private String url, destination;
        private int retries;
        private long retryIntervalMillis;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** retries after the first try */
        public Builder retry(int retries) {
            this.retries = retries;
            return this;
        }

        public Builder retryInterval(long interval, TimeUnit unit) {
            retryIntervalMillis = unit.toMillis(interval);
            return this;
        }

        public Builder progressInterval(long interval, TimeUnit unit) {
            return this;
        }

        /**
         * Ignored here, unlike the library, which takes requests of higher priority from its queue
         * first.
         */
        public Builder priority(Priority priority) {
            return this;
        }

        public Builder allowedNetworkTypes(int networkTypes) {
            return this;
        }

        public Builder destinationFilePath(String destination) {
            this.destination = destination;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
