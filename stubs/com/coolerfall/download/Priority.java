package com.coolerfall.download;

/** Small replacement for a download manager library (its jar is not served): a request's priority. */
public enum Priority {
    LOW, NORMAL, HIGH
}
