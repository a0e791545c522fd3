package com.a.a;

import java.util.concurrent.TimeUnit;

/**
 * Small replacement for a download manager library (its jar is not served): a download request,
 * fetching url into the destination file with retries. Progress reports, priorities and network
 * types are not modelled: every request runs as it comes, on any network.
 */
public class f {

    final String url, destination;
    final int retries;
    final long retryIntervalMillis;

    private f(a builder) {
        url = builder.url;
        destination = builder.destination;
        retries = builder.retries;
        retryIntervalMillis = builder.retryIntervalMillis;
    }

    public static class a {
        private String url, destination;
        private int retries;
        private long retryIntervalMillis;

        /** url */
        public a a(String url) {
            this.url = url;
            return this;
        }

        /** retries after the first try */
        public a a(int retries) {
            this.retries = retries;
            return this;
        }

        /** retry interval */
        public a a(long interval, TimeUnit unit) {
            retryIntervalMillis = unit.toMillis(interval);
            return this;
        }

        /** progress interval */
        public a b(long interval, TimeUnit unit) {
            return this;
        }

        /** priority */
        public a a(m priority) {
            return this;
        }

        /** allowed network types */
        public a b(int networkTypes) {
            return this;
        }

        /** destination file */
        public a b(String destination) {
            this.destination = destination;
            return this;
        }

        /** build */
        public f a() {
            return new f(this);
        }
    }
}
