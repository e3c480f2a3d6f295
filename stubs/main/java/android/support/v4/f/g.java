// Stand-in for the support library's LruCache (shortened to g), over android.util.LruCache:
// a(key) gets, a(key, value) puts.
package android.support.v4.f;

import android.util.LruCache;

public class g<K, V> extends LruCache<K, V> {

    public g(int maxSize) {
        super(maxSize);
    }

    public final V a(K key) {
        return get(key);
    }

    public final V a(K key, V value) {
        return put(key, value);
    }
}
