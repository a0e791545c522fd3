package com.a.a;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small replacement for a download manager library (its jar is not served): a queue that runs
 * download requests on a few threads.
 */
public class e {

    private final ExecutorService threads;
    private final k downloader;

    private e(a builder) {
        threads = Executors.newFixedThreadPool(builder.threads);
        downloader = builder.downloader;
    }

    /** Queues the request. */
    public void a(final f request) {
        threads.execute(new Runnable() {
            @Override
            public void run() {
                downloader.a(request);
            }
        });
    }

    /** Releases the queue; running downloads are interrupted. */
    public void a() {
        threads.shutdownNow();
    }

    public static class a {
        private k downloader = k.e();
        private int threads = 1;

        /** context */
        public a a(Context context) {
            return this;
        }

        /** downloader */
        public a a(k downloader) {
            this.downloader = downloader;
            return this;
        }

        /** thread count */
        public a a(int threads) {
            this.threads = threads;
            return this;
        }

        /** build */
        public e a() {
            return new e(this);
        }
    }
}
