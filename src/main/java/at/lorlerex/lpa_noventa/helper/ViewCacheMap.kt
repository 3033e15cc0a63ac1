/*
 * A map from view id to view that passes every operation to a map supplied by the caller. On a
 * cache miss, get looks the id up under a root view and stores the result. Only get does this
 * lookup; containsKey, size, entries and the other members see only the views already cached. The
 * backing map is used directly, so changes made through either reference show in both.
 */
package at.lorlerex.lpa_noventa.helper

import android.view.View

class ViewCacheMap<V : View> : MutableMap<Int, V> {
    private val mutableMap: MutableMap<Int, V>
    private val root: View

    /**
     * The map is stored as given, not copied.
     */
    constructor(mutableMap: MutableMap<Int, V>, root: View) {
        this.mutableMap = mutableMap
        this.root = root
    }

    override val entries: MutableSet<MutableMap.MutableEntry<Int, V>>
        get() = mutableMap.entries

    override val keys: MutableSet<Int>
        get() = mutableMap.keys

    override val size: Int
        get() = mutableMap.size

    override val values: MutableCollection<V>
        get() = mutableMap.values

    override fun containsKey(key: Int): Boolean {
        return mutableMap.containsKey(key)
    }

    override fun containsValue(value: V): Boolean {
        return mutableMap.containsValue(value)
    }

    /**
     * Each get for a key with no stored view calls findViewById again; after a view is stored,
     * later calls return it without searching.
     */
    override fun get(key: Int): V? {
        // A key mapped to null is treated the same as a missing key.
        if (mutableMap.get(key) == null) {
            val view: V = root.findViewById(key)
            this.mutableMap.put(key, view)
        }
        return mutableMap.get(key)
    }

    override fun isEmpty(): Boolean {
        return mutableMap.isEmpty()
    }

    override fun put(key: Int, value: V): V? {
        return mutableMap.put(key, value)
    }


    override fun putAll(from: Map<out Int, V>) {
        mutableMap.putAll(from)
    }

    override fun remove(key: Int): V? {
        return mutableMap.remove(key)
    }

    override fun clear() {
        mutableMap.clear()
    }
}
