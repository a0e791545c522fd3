package com.a.a;

/** Small replacement for a download manager library (its jar is not served): a request's priority. */
public enum m {
    LOW, NORMAL, HIGH
}
