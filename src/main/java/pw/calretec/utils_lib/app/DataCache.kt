/*
 * Key-value access backed by PreferenceCache, with each successful read copied into an in-memory
 * map. Reads always go to PreferenceCache rather than the map, while writes and removals clear the
 * map entry and then update the store.
 */
package pw.calretec.utils_lib.app

import pw.calretec.utils_lib.util.PreferenceCache
import java.lang.reflect.Type

/**
 * @Package : pw.calretec.utils_lib.app
 */
open class DataCache {
    private val cache = mutableMapOf<String, Any>()
    fun <T> getByType(key: String, type: Type): T? {
        // A null result returns null without touching the map, so any earlier entry for the key
        // stays there.
        PreferenceCache.get<T>(key, type)?.apply {
            cache[key] = this as Any
            return cache[key] as T?
        } ?: let {
            return null
        }
    }

    fun <T> getByClass(key: String, clazz: Class<T>): T? {
        return PreferenceCache[key, clazz]?.let {
            cache[key] = it
            cache[key]
        }.run {
            this as T?
        }
    }

    fun putValue(key: String, value: Any?) {
        // A null value does nothing: the key is neither removed nor overwritten.
        value?.apply {
            cache.remove(key)
            PreferenceCache.put(key, this)
        }
    }

    fun removeValue(key: String) {
        cache.remove(key)
        // Clears both the memory entry and the stored value for the key.
        PreferenceCache.remove2(key)
    }
}
