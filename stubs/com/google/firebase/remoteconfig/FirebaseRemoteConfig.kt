/*
 * Stand-in for Firebase Remote Config (not served): a small working replacement. It keeps defaults
 * and activated values and answers the get* calls from them (activated value, else default, else
 * the static default). There is no config server: a fetch activates nothing and reports false.
 */
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()
    private val activated = HashMap<String, String>()
    private var settings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void?> {
        synchronized(this) {
            this.defaults.clear()
            defaults.forEach { (key, value) -> this.defaults[key] = value.toString() }
        }
        return Tasks.forResult(null)
    }

    /** No server to fetch from: nothing new is activated. */
    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    /** Stand-in only: values as the config server would hand them out, activated at once. */
    fun activateValues(values: Map<String, Any>) {
        synchronized(this) { values.forEach { (key, value) -> activated[key] = value.toString() } }
    }

    fun reset(): Task<Void?> {
        synchronized(this) {
            defaults.clear()
            activated.clear()
        }
        return Tasks.forResult(null)
    }

    fun getValue(key: String): FirebaseRemoteConfigValue = synchronized(this) {
        activated[key]?.let { FirebaseRemoteConfigValue(it, VALUE_SOURCE_REMOTE) }
            ?: defaults[key]?.let { FirebaseRemoteConfigValue(it, VALUE_SOURCE_DEFAULT) }
            ?: FirebaseRemoteConfigValue(DEFAULT_VALUE_FOR_STRING, VALUE_SOURCE_STATIC)
    }

    fun getString(key: String): String = getValue(key).asString()

    fun getBoolean(key: String): Boolean = getValue(key).asBoolean()

    fun getLong(key: String): Long = getValue(key).asLong()

    fun getDouble(key: String): Double = getValue(key).asDouble()

    companion object {
        const val VALUE_SOURCE_STATIC = 0
        const val VALUE_SOURCE_DEFAULT = 1
        const val VALUE_SOURCE_REMOTE = 2
        const val DEFAULT_VALUE_FOR_STRING = ""
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}

/** One value; the conversions follow Remote Config's rules ("true"/"1"/"yes"/"y"/"on" are true). */
class FirebaseRemoteConfigValue(private val value: String, val source: Int) {
    fun asString(): String = value

    fun asBoolean(): Boolean = when (value.lowercase()) {
        "true", "1", "yes", "y", "on" -> true
        "false", "0", "no", "n", "off", "" -> false
        else -> throw IllegalArgumentException("[Value: $value] cannot be converted to a boolean.")
    }

    fun asLong(): Long = if (value.isEmpty()) 0L else value.trim().toLong()

    fun asDouble(): Double = if (value.isEmpty()) 0.0 else value.trim().toDouble()
}

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        var minimumFetchIntervalInSeconds: Long = 43200L

        fun setMinimumFetchIntervalInSeconds(seconds: Long): Builder = apply {
            minimumFetchIntervalInSeconds = seconds
        }

        fun build(): FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}

operator fun FirebaseRemoteConfig.get(key: String): FirebaseRemoteConfigValue = getValue(key)

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()

fun remoteConfigSettings(init: FirebaseRemoteConfigSettings.Builder.() -> Unit): FirebaseRemoteConfigSettings =
    FirebaseRemoteConfigSettings.Builder().apply(init).build()
