package android.support.v4.f;

import java.util.HashMap;

/** Small replacement for the support library's simple map (not served as a jar): containsKey, get, put. */
public class m<K, V> extends HashMap<K, V> {
}
