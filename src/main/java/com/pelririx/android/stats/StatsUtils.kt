/*
 * The stats SDK's shared helpers: ids and device facts for the requests, building events, the stats
 * database, the exchange with the stats server and the analytics milestones. The server's address
 * and the key of its exchange are settings: the application's meta-data
 * com.pelririx.android.stats.url and com.pelririx.android.stats.key. A request body is the JSON
 * gzipped, AES-encrypted (a random IV ahead of the cipher text) and Base64-encoded; a reply comes
 * back the same way.
 */
package com.pelririx.android.stats

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Base64
import androidx.room.Room
import app.lifecycle.ProcessUtils
import app.stats.StatsPreferences
import app.stats.sync.IapEventInserter
import app.stats.sync.SentEventsCleaner
import app.stats.sync.buildStatsRequest
import app.stats.sync.cleanCanceledPurchases
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.pelririx.android.stats.events.Event
import com.pelririx.android.stats.events.SubEvent
import com.pelririx.android.stats.exceptions.InitException
import com.pelririx.android.stats.firebase.FirebaseKey
import com.pelririx.android.stats.firebase.RETENTION_DAYS
import com.pelririx.android.stats.storage.StatsDatabase
import com.pelririx.logging.sdk.ALog
import com.pelririx.logging.sdk.AdbLoggingController
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Currency
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiRequest
import network.ApiResponse
import network.ParamsBuilder
import network.ResponseHandler
import org.json.JSONObject
import app.stats.sync.ConfigResponseHandler
import workers.ConfigWorkerScheduler
import workers.StatsWorkerScheduler

/**
 * Holds the helpers the stats SDK shares: ids and device facts, building and checking events, one
 * Room database, the stats and config requests, and the analytics milestone counters. Events are
 * built by makeEvent and stored by insertEvent. sendStatsRequest reads at most 100 of them per
 * request, and insertEvents hands a request the server took to SentEventsCleaner. Request bodies
 * go through encryptAndCompress, and decryptAES and decompressWithGZip undo its two steps, all
 * keyed from the manifest key setting. The statsFlag and configFlag on ResponseHandler let only
 * one request of each kind be pending, and getDb guards the cached database under a lock.
 */
internal object StatsUtils {
    const val BILLING_SDK_VERSION = "7.1.1"
    const val SERVER_URL_KEY = "com.pelririx.android.stats.url"
    const val SERVER_KEY_KEY = "com.pelririx.android.stats.key"
    private const val EVENTS_PER_REQUEST = 100
    private const val CIPHER = "AES/CBC/PKCS5Padding"
    private const val IV_LENGTH = 16

    /**
     * The cached database, paired with the application context it was built for; getDb builds a
     * new one when a different application context arrives.
     */
    @Volatile
    private var db: StatsDatabase? = null
    /**
     * Kept only so getDb can compare contexts by identity.
     */
    private var dbContext: Context? = null

    // ids

    fun prefs(context: Context): StatsPreferences = StatsPreferences(context)

    val localPrefs: StatsPreferences
        get() = prefs(PelririxStats.applicationContext)

    fun getProcessName(): String? = ProcessUtils.currentProcessName()

    fun getApplicationId(context: Context): String = context.packageName

    /**
     * True when a class of that name loads, false when it is not on the classpath, so the SDK
     * still runs without that library.
     */
    fun isCdoPResent(): Boolean = try {
        Class.forName("com.calldorado.Calldorado")
        true
    } catch (e: ClassNotFoundException) {
        false
    }

    /**
     * Sends the first config request with the given ids and schedules the periodic stats and config
     * requests.
     */
    fun initRequests(context: Context, acId: String?, apId: String?) {
        // sendConfigRequest returns without sending when a config request is already pending, but
        // both workers are scheduled either way.
        sendConfigRequest(context, acId, apId)
        StatsWorkerScheduler.schedule(context)
        ConfigWorkerScheduler.schedule(context)
    }

    /**
     * True only when the property reads exactly "true"; any other value, or none, gives false.
     */
    fun getSystemDebugProperty(name: String): Boolean =
        AdbLoggingController.DefaultSystemPropertyProvider().get(name) == "true"

    /**
     * Null when the application has no meta-data bundle or no string under that name.
     */
    private fun metaData(context: Context, name: String): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(name)

    /**
     * A missing setting throws InitException instead of giving an empty address.
     */
    fun getServerUrl(): String = metaData(PelririxStats.applicationContext, SERVER_URL_KEY)
        ?: throw InitException("Please add $SERVER_URL_KEY to the manifest")

    private fun serverKey(): SecretKeySpec {
        val setting = metaData(PelririxStats.applicationContext, SERVER_KEY_KEY)
            ?: throw InitException("Please add $SERVER_KEY_KEY to the manifest")
        // SHA-256 turns a setting of any length into 32 bytes, so the key is always AES-256, and
        // the same setting always gives the same key, which decryption relies on.
        return SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(setting.toByteArray()), "AES")
    }

    // device

    val androidModelManufacturer: String
        get() = "${Build.MANUFACTURER} ${Build.MODEL}"

    val androidVersion: String
        get() = Build.VERSION.RELEASE ?: ""

    /**
     * Empty when no TelephonyManager is available; the operator string is the MCC followed by the
     * MNC.
     */
    private fun networkOperator(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperator ?: ""

    /**
     * For an operator "12345" this gives "123"; for an empty operator both this and getMnc give
     * "".
     */
    fun getMcc(context: Context): String = networkOperator(context).take(3)

    /**
     * Everything after the first three characters, so a two- or three-digit MNC both come through.
     */
    fun getMnc(context: Context): String = networkOperator(context).drop(3)

    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun getVersionCode(context: Context): Long =
        context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode

    /**
     * Empty when the class is absent or its package carries no implementation version.
     */
    fun getCdoVersion(context: Context): String = try {
        Class.forName("com.calldorado.Calldorado").getPackage()?.implementationVersion ?: ""
    } catch (e: ClassNotFoundException) {
        ""
    }

    /**
     * getRelevantRetentionEvents catches this exception and then reports no retention milestones.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun firstInstallTime(context: Context): Long =
        context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime

    @Throws(PackageManager.NameNotFoundException::class)
    fun lastUpdateTime(context: Context): Long =
        context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime

    /**
     * Reads the advertising id off the calling thread; a found id is stored and handed on.
     */
    fun getAdvertiserId(context: Context, callback: (String) -> Unit) {
        // The advertising id lookup blocks, so each call launches its own coroutine on the IO
        // dispatcher and returns at once.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // A null id stores nothing and the callback is not called.
                AdvertisingIdClient.getAdvertisingIdInfo(context).id?.let { id ->
                    prefs(context).setAdvertisingId(id)
                    callback(id)
                }
            } catch (e: Exception) {
                // Any failure is only logged; the callback then never runs.
                ALog.e { e.message ?: "getAdvertiserId: exception" }
            }
        }
    }

    // events

    private fun currentCgid(): String = try {
        // When the preferences or cgid are not ready yet, UninitializedPropertyAccessException
        // becomes an empty cgid, so events can still be built.
        localPrefs.cgid
    } catch (e: UninitializedPropertyAccessException) {
        ""
    }

    /**
     * Each event gets a fresh random UUID as eventId and the current wall-clock time; a null map
     * gives null optionalParams, otherwise null keys are dropped first, e.g. {"a" to 1, null to 2}
     * gives {"a":1}.
     */
    fun makeEvent(type: String, params: Map<out String?, Any?>?): Event = Event(
        name = type,
        eventId = UUID.randomUUID().toString(),
        time = System.currentTimeMillis(),
        cgid = currentCgid(),
        optionalParams = params?.let { JSONObject(removeNullKeyEntriesFromMap(it)).toString() }
    )

    /**
     * Params are attached only when a value is given; without one the event has null
     * optionalParams.
     */
    fun makeCustomRevenueEvent(name: String, value: Double? = null, currency: String? = null): Event =
        makeEvent(name, if (value == null) null else mapOf("value" to value, "currency" to currency))

    /**
     * A renewal's order id is the first order id plus "..n", n counting the renewals from 0.
     */
    fun makeSubEventFromOrderId(orderId: String): SubEvent {
        // "abc..2" gives base "abc" and renewCount 3; a plain "abc" gives renewCount 0.
        val base = orderId.substringBefore("..")
        // A suffix that is not a number, such as "abc..x", also gives 0.
        val renewCount = orderId.substringAfter("..", "").toIntOrNull()?.plus(1) ?: 0
        return SubEvent(orderId = base, renewCount = renewCount)
    }

    fun removeNullKeyEntriesFromMap(map: Map<out String?, Any?>): Map<String, Any?> {
        // A LinkedHashMap keeps the caller's key order.
        val result = LinkedHashMap<String, Any?>()
        for ((key, value) in map) {
            // Only entries with null keys are dropped; null values stay.
            if (key != null) result[key] = value
        }
        return result
    }

    /**
     * The whole name must match, with at least one character: "AD_VIEW" passes, "ad_view" and ""
     * fail.
     */
    fun isValidForm(name: String): Boolean = Regex("[A-Z0-9_]+").matches(name)

    fun isWithin255CharLength(name: String): Boolean = name.length <= 255

    /**
     * Exactly three ASCII letters in either case; isValidCurrency then checks that the code is
     * known.
     */
    fun isThreeLetters(currency: String): Boolean = Regex("[A-Za-z]{3}").matches(currency)

    fun isValidCurrency(currency: String): Boolean = try {
        // Upper-casing lets "usd" pass; an unknown code makes Currency.getInstance throw
        // IllegalArgumentException.
        Currency.getInstance(currency.uppercase())
        true
    } catch (e: IllegalArgumentException) {
        false
    }

    // database

    @Synchronized
    fun getDb(context: Context): StatsDatabase {
        // Contexts of the same app share one application context, so they reuse one database.
        val appContext = context.applicationContext
        val current = db
        if (current != null && dbContext === appContext) return current
        // The lock on getDb stops two threads building two instances on the same file.
        return Room.databaseBuilder(appContext, StatsDatabase::class.java, "pelririx_stats.db").build()
            .also { db = it; dbContext = appContext }
    }

    /**
     * The insert is moved to the IO dispatcher, so callers may call from any thread.
     */
    suspend fun insertEvent(context: Context, event: Event) = withContext(Dispatchers.IO) {
        getDb(context).eventDao().insert(event)
    }

    /**
     * Called with a sent stats request once the server took it: its events leave the store.
     */
    suspend fun insertEvents(context: Context, request: ParamsBuilder) {
        SentEventsCleaner(request, context).handle()
    }

    suspend fun deleteEvents(context: Context, events: List<Event>) = withContext(Dispatchers.IO) {
        // Rows are removed by eventId, not by the row id.
        getDb(context).eventDao().deleteByEventIds(events.map { it.eventId })
    }

    /**
     * Runs on the caller's coroutine context; no dispatcher switch happens here.
     */
    suspend fun insertSubEvent(context: Context, subEvent: SubEvent) {
        getDb(context).subEventDao().insertSubEvent(subEvent)
    }

    /**
     * Stores a subscription the first time it is seen, and its renewal count when it grows.
     */
    fun processSubEvent(context: Context, orderId: String?) {
        // Null or blank order ids are ignored.
        if (orderId.isNullOrBlank()) return
        val subEvent = makeSubEventFromOrderId(orderId)
        CoroutineScope(Dispatchers.IO).launch {
            val dao = getDb(context).subEventDao()
            // The lookup uses the base order id, so every renewal of one subscription maps to the
            // same row.
            val stored = dao.findByOrderId(subEvent.orderId)
            if (stored == null) {
                dao.insertSubEvent(subEvent)
            } else if (subEvent.renewCount > stored.renewCount) {
                dao.updateRenewCount(subEvent.orderId, subEvent.renewCount)
            }
        }
    }

    suspend fun deleteSubEvent(context: Context, orderId: String) {
        getDb(context).subEventDao().deleteByOrderId(orderId)
    }

    fun insertIapEventFromOrderId(context: Context, orderId: String?) {
        if (orderId.isNullOrBlank()) return
        CoroutineScope(Dispatchers.IO).launch {
            // Runs in the background; the caller is not told when the insert ends.
            IapEventInserter(context, orderId).insert()
        }
    }

    suspend fun deleteIapEvent(context: Context, orderId: String) {
        getDb(context).iapEventDao().deleteByOrderId(orderId)
    }

    /**
     * Given the order ids of the purchases the user holds now, drops the stored ones that are gone.
     */
    fun processCanceledPurchases(context: Context, inAppOrderIds: List<String>, subOrderIds: List<String>) {
        CoroutineScope(Dispatchers.IO).launch {
            cleanCanceledPurchases(context, inAppOrderIds, subOrderIds)
        }
    }

    /**
     * The stored in-app and subscription order ids that are not among the current ones.
     */
    suspend fun extractCanceledPurchasesOrderIdSets(
        context: Context,
        currentInAppOrderIds: List<String?>,
        currentSubOrderIds: List<String?>
    ): Pair<List<String?>, List<String?>> {
        val db = getDb(context)
        val storedIap = db.iapEventDao().getAllOrderIds()
        val storedSubs = db.subEventDao().getAllSubEvents().map { it.orderId }
        // Stored ids missing from the current ones: stored in-app [a, b] with current [b] gives
        // [a].
        return Pair(storedIap - currentInAppOrderIds.toSet(), storedSubs - currentSubOrderIds.toSet())
    }

    // network

    /**
     * Sends the stored events, unless a stats request is already on its way.
     */
    suspend fun sendStatsRequest(context: Context) {
        // Check and set happen under one lock, so only one caller gets past; every early exit
        // below clears the flag again.
        synchronized(ResponseHandler) {
            if (ResponseHandler.statsFlag) return
            ResponseHandler.statsFlag = true
        }
        val events = try {
            // At most EVENTS_PER_REQUEST (100) events go into one request.
            withContext(Dispatchers.IO) { getDb(context).eventDao().getEvents(EVENTS_PER_REQUEST) }
        } catch (e: Exception) {
            // Cleared before rethrowing, or no later stats request could ever start.
            ResponseHandler.statsFlag = false
            throw e
        }
        // With nothing stored, no request is built and the flag is cleared.
        if (events.isEmpty()) {
            ResponseHandler.statsFlag = false
            return
        }
        // Past this point, this method leaves the flag set.
        buildStatsRequest(context, ArrayList(events.map { it.toJson() }))
    }

    /**
     * Asks the server for the config; ids left null are read from the preferences.
     */
    fun sendConfigRequest(context: Context, acId: String? = null, apId: String? = null) {
        synchronized(ResponseHandler) {
            if (ResponseHandler.configFlag) return
            ResponseHandler.configFlag = true
        }
        try {
            // Ids left null here are read from the preferences, as the method's own comment says.
            val request = ResponseHandler.createConfigRequest(context, null, null, acId, apId)
            ALog.d { "config request: $request" }
            val apiRequest = ApiRequest()
            apiRequest.headers["Content-Encoding"] = "gzip"
            // The version header carries the string without its "-SNAPSHOT" suffix.
            apiRequest.headers["Pelririx-Stats-Version"] = "stats-apk-2.3.0.357-SNAPSHOT".replace("-SNAPSHOT", "")
            // A failed encryptAndCompress returns null, so !! throws; the catch below then clears
            // the flag and raises the failure event.
            apiRequest.setBody(encryptAndCompress(request.toString())!!)
                .send(ConfigResponseHandler(context))
        } catch (e: Exception) {
            ResponseHandler.configFlag = false
            sendConfigOnFaileFirebaseEvents(e)
        }
    }

    fun encryptAndCompress(text: String): String? = try {
        // use closes the gzip stream before toByteArray, so the gzip trailer is written into the
        // bytes.
        val zipped = ByteArrayOutputStream().also { out ->
            GZIPOutputStream(out).use { it.write(text.toByteArray(Charsets.UTF_8)) }
        }.toByteArray()
        // A fresh random 16-byte IV per message, one AES block, sent ahead of the cipher text.
        val iv = ByteArray(IV_LENGTH).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(CIPHER)
        cipher.init(Cipher.ENCRYPT_MODE, serverKey(), IvParameterSpec(iv))
        // NO_WRAP gives one line with no line breaks.
        Base64.encodeToString(iv + cipher.doFinal(zipped), Base64.NO_WRAP)
    } catch (e: Exception) {
        // Any failure, a missing key setting included, is logged and gives null.
        ALog.e { e.message ?: "encryptAndCompress: exception" }
        null
    }

    fun decryptAES(data: ByteArray): ByteArray? = try {
        val cipher = Cipher.getInstance(CIPHER)
        // The first 16 bytes are the IV and the rest is cipher text: 48 bytes give a 16-byte IV
        // and 32 bytes to decrypt. Shorter input fails and gives null.
        cipher.init(Cipher.DECRYPT_MODE, serverKey(), IvParameterSpec(data, 0, IV_LENGTH))
        cipher.doFinal(data, IV_LENGTH, data.size - IV_LENGTH)
    } catch (e: Exception) {
        ALog.e { e.message ?: "decryptAES: exception" }
        null
    }

    fun decompressWithGZip(data: ByteArray): ByteArray? = try {
        // Reads the whole stream into memory; input that is not gzip gives null.
        GZIPInputStream(ByteArrayInputStream(data)).use { it.readBytes() }
    } catch (e: Exception) {
        ALog.e { e.message ?: "decompressWithGZip: exception" }
        null
    }

    fun sendConfigBadResponseFirebaseEvents(response: ApiResponse) {
        val bundle = Bundle()
        bundle.putInt("code", response.status)
        bundle.putString("message", response.message)
        PelririxStats.sendFirebaseEvent("event_config_bad_response", bundle)
    }

    fun sendConfigOnFaileFirebaseEvents(e: Exception) {
        val bundle = Bundle()
        // Falls back to the exception's class name when it has no message.
        bundle.putString("message", e.message ?: e.javaClass.simpleName)
        PelririxStats.sendFirebaseEvent("event_config_failure", bundle)
    }

    // milestones

    /**
     * Retention milestones reached since install and not yet raised; each is raised once.
     */
    fun getRelevantRetentionEvents(context: Context): List<FirebaseKey> {
        val days = try {
            // Whole days since first install, rounded down: 2.9 days count as 2.
            TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - firstInstallTime(context))
        } catch (e: PackageManager.NameNotFoundException) {
            return emptyList()
        }
        val prefs = prefs(context).prefs
        // At 8 days, the days 1, 3 and 7 are reached; any whose key is already flagged true is
        // left out.
        val keys = RETENTION_DAYS.filter { days >= it }.map { FirebaseKey.Milestone("retention_day_$it") }
            .filter { !prefs.getBoolean(it.key, false) }
        // Each returned milestone is flagged before returning, so a later call does not return it
        // again.
        keys.forEach { prefs.edit().putBoolean(it.key, true).apply() }
        return keys
    }

    fun onAdClicked(context: Context): Long {
        val prefs = prefs(context)
        // With nothing stored, the first click counts as 1.
        val count = prefs.prefs.getLong("ad_click_count", 0L) + 1
        prefs.setAdClickCount(count)
        return count
    }

    fun onAdViewed(context: Context): Long {
        val prefs = prefs(context)
        val count = prefs.prefs.getLong("ad_view_count", 0L) + 1
        prefs.setAdViewCount(count)
        return count
    }

    fun onCustomRevenueOccurred(context: Context): Long {
        val prefs = prefs(context)
        val count = prefs.prefs.getLong("custom_revenue_occurences", 0L) + 1
        prefs.setCustomRevenueOccurrences(count)
        return count
    }
}
