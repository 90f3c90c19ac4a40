/*
 * Keeps the stats SDK's identifiers and counters in one private SharedPreferences file. The acid
 * and apid getters first read the stored value. If none is stored, they read the application's
 * manifest metadata through the package manager, store what they found and throw InitException
 * when the result is blank. The clid is created once as "b1-" plus a random UUID and persisted, so
 * later reads return the same id. Every other member writes a single key asynchronously with
 * apply().
 */
package app.stats

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.core.content.edit
import com.pelririx.android.stats.exceptions.InitException
import com.pelririx.logging.sdk.ALog
import java.lang.ref.WeakReference
import java.util.UUID

internal class StatsPreferences(context: Context) {
    /**
     * The application context is held weakly. If it has been collected, the manifest fallbacks
     * find nothing and the acid and apid getters throw.
     */
    private val contextRef = WeakReference(context.applicationContext)
    /**
     * Only this app can read the file.
     */
    @JvmField
    val prefs: SharedPreferences =
        context.getSharedPreferences("pelririx_stats_pref", Context.MODE_PRIVATE)

    val acid: String
        get() {
            var acid = prefs.getString("acid", null)
            // A stored value, even a blank one, skips the manifest lookup.
            if (acid == null) {
                try {
                    val ctx = contextRef.get()
                    val ai = ctx?.packageManager?.getApplicationInfo(
                        ctx.packageName,
                        PackageManager.GET_META_DATA
                    )
                    if (ai != null) {
                        // If the manifest has no meta-data block, metaData is null and the
                        // resulting NullPointerException is caught below.
                        acid = ai.metaData.getString("com.pelririx.android.acid")
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    ALog.e {
                        e.message ?: "accountId get: NameNotFoundException"
                    }
                } catch (e: NullPointerException) {
                    ALog.e {
                        e.message ?: "accountId get: NullPointerException"
                    }
                }

                // When acid is still null here, putString(null) removes the key, so the next read
                // tries the manifest again.
                with(prefs.edit()) {
                    putString("acid", acid)
                    apply()
                }
            }

            // A blank manifest value is stored before this check, so every later read throws until
            // a non-blank value is stored.
            if (acid.isNullOrBlank()) {
                throw InitException("Please add acid to manifest or call setAcid()")
            }

            return acid
        }

    val apid: String
        get() {
            var apid = prefs.getString("apid", null)
            // Same fallback and caching steps as acid, using the apid manifest key.
            if (apid == null) {
                try {
                    val ctx = contextRef.get()
                    val ai = ctx?.packageManager?.getApplicationInfo(
                        ctx.packageName,
                        PackageManager.GET_META_DATA
                    )
                    if (ai != null) {
                        apid = ai.metaData.getString("com.pelririx.android.apid")
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    ALog.e {
                        e.message ?: "appId get: NameNotFoundException"
                    }
                } catch (e: NullPointerException) {
                    ALog.e {
                        e.message ?: "appId get: NullPointerException"
                    }
                }

                with(prefs.edit()) {
                    putString("apid", apid)
                    apply()
                }
            }

            if (apid.isNullOrBlank()) {
                throw InitException("Please add apid to manifest or call setApid()")
            }

            return apid
        }

    var clid: String
        get() {
            val clid = prefs.getString("clid", null)

            return if (clid == null) {
                // The result looks like "b1-" followed by the 36-character UUID text.
                val clid = "b1-${UUID.randomUUID()}"
                // Assigning through the setter persists the id, so later reads take the stored
                // branch.
                this.clid = clid
                clid
            } else {
                clid
            }
        }
        set(value) {
            with(prefs.edit()) {
                putString("clid", value)
                apply()
            }
        }

    fun setAdvertisingId(value: String) = prefs.edit { putString("advertising_id", value) }

    var cgid: String
        get() = prefs.getString("cgid", "") ?: ""
        set(value) = prefs.edit { putString("cgid", value) }

    fun markCdoClidReceived() {
        prefs.edit {
            putBoolean("is_cdo_clid_received", true)
        }
    }

    fun setInstallReferer(value: String?) {
        with(prefs.edit()) {
            putString("install_referer", value)
            apply()
        }
    }

    fun setLastAppSessionTimestamp(value: Long) {
        with(prefs.edit()) {
            putLong("last_app_session_timestamp", value)
            apply()
        }
    }

    fun setLastAppSessionDuration(value: Long) {
        with(prefs.edit()) {
            putLong("last_app_session_duration", value)
            apply()
        }
    }

    fun setLatestDauTimestamp(value: Long) {
        with(prefs.edit()) {
            putLong("latest_dau_timestamp", value)
            apply()
        }
    }

    fun setLastAppDauDate(value: String?) {
        with(prefs.edit()) {
            putString("last_app_dau_date", value)
            apply()
        }
    }

    fun setCustomRevenueOccurrences(value: Long) {
        with(prefs.edit()) {
            putLong("custom_revenue_occurences", value)
            apply()
        }
    }

    fun setAdViewCount(value: Long) {
        with(prefs.edit()) {
            putLong("ad_view_count", value)
            apply()
        }
    }

    fun setAdClickCount(value: Long) {
        with(prefs.edit()) {
            putLong("ad_click_count", value)
            apply()
        }
    }

    /**
     * Only Int, String, Long and Boolean values are written. Any other type, or null, leaves the
     * preferences unchanged.
     */
    fun putValue(key: String, value: Any?) {
        // Dashes become underscores, so "ad-count" is stored as "ad_count".
        val key = key.replace("-", "_")

        if (value is Int) {
            with(prefs.edit()) {
                putInt(key, value)
                apply()
            }
        } else if (value is String) {
            with(prefs.edit()) {
                putString(key, value)
                apply()
            }
        } else if (value is Long) {
            with(prefs.edit()) {
                putLong(key, value)
                apply()
            }
        } else if (value is Boolean) {
            with(prefs.edit()) {
                putBoolean(key, value)
                apply()
            }
        }
    }
}
