/*
 * Device location for the reminders: the last known position, its street address, the distance
 * test, and the geofences that wake GeofenceBroadcastReceiver when the user comes near a reminder.
 */
package info.myapp.allemailaccess.reminder.data.remote

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.os.Build
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import info.myapp.allemailaccess.reminder.screens.geofence.GeofenceBroadcastReceiver
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * getLocation, getAddress, addGeofence and removeGeofence catch failures and return null, a
 * fallback text or false, so callers see no exception from location services.
 */
class LocationManagerImpl(private val context: Context) {

    fun isLocationInRange(
        latitude1: Double, longitude1: Double,
        latitude2: Double, longitude2: Double,
        meters: Int
    ): Boolean {
        val results = FloatArray(1)
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results)
        // The distance in meters is in results[0]; an equal distance counts as in range, so 50.0 m
        // with meters = 50 gives true and 50.1 m gives false.
        return results[0] <= meters
    }

    /** The last known position, or null without a position or the location permission. */
    @SuppressLint("MissingPermission")
    suspend fun getLocation(): LatLng? = try {
        // lastLocation can be null when there is no recent fix, which gives null; a missing
        // permission throws SecurityException, and the catch below turns it into null.
        LocationServices.getFusedLocationProviderClient(context).lastLocation.await()
            ?.let { LatLng(it.latitude, it.longitude) }
    } catch (e: Exception) {
        null
    }

    /** The first address line of the position, else "latitude, longitude". */
    @Suppress("DEPRECATION")
    fun getAddress(latLng: LatLng): String {
        val fallback = "${latLng.latitude}, ${latLng.longitude}"
        return try {
            // Asks for a single result; the Geocoder lookup is blocking, and an empty or null
            // list, or any exception, gives the fallback, for example "48.2, 16.37".
            Geocoder(context).getFromLocation(latLng.latitude, latLng.longitude, 1)
                ?.firstOrNull()?.getAddressLine(0) ?: fallback
        } catch (e: Exception) {
            fallback
        }
    }

    /** Watches entering and leaving GEOFENCE_RADIUS meters around the reminder's place. */
    @SuppressLint("MissingPermission")
    suspend fun addGeofence(id: Int, latLng: LatLng): Boolean = try {
        // The request id is the reminder id as text, the same string removeGeofence uses;
        // NEVER_EXPIRE keeps the geofence until it is removed.
        val geofence = Geofence.Builder()
            .setRequestId(id.toString())
            .setCircularRegion(latLng.latitude, latLng.longitude, GEOFENCE_RADIUS)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
            .setExpirationDuration(Geofence.NEVER_EXPIRE)
            .build()
        // With INITIAL_TRIGGER_ENTER, a device that is already inside the circle when the geofence
        // is added gets an enter event right away.
        val request = GeofencingRequest.Builder()
            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
            .addGeofence(geofence)
            .build()
        // Registering the same request id again replaces the earlier geofence; a failure, such as
        // a missing permission, is caught below and gives false.
        LocationServices.getGeofencingClient(context).addGeofences(request, geofencePendingIntent()).await()
        true
    } catch (e: Exception) {
        false
    }

    suspend fun removeGeofence(id: Int): Boolean = try {
        LocationServices.getGeofencingClient(context).removeGeofences(listOf(id.toString())).await()
        true
    } catch (e: Exception) {
        false
    }

    private fun geofencePendingIntent(): PendingIntent {
        // From Android 12 on, a PendingIntent must state its mutability; it is mutable so that
        // location services can add the geofence event to the Intent.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // Request code 0 and the same Intent give every geofence one shared PendingIntent, which
        // FLAG_UPDATE_CURRENT reuses.
        return PendingIntent.getBroadcast(context, 0, Intent(context, GeofenceBroadcastReceiver::class.java), flags)
    }

    /**
     * Success resumes with the task result, which may be null; a failure resumes with its
     * exception, which the callers here catch. Cancelling the coroutine does not cancel the task.
     */
    private suspend fun <T> Task<T>.await(): T? = suspendCancellableCoroutine { continuation ->
        addOnCompleteListener { task ->
            if (task.isSuccessful) continuation.resume(task.result)
            else continuation.resumeWithException(task.exception ?: IllegalStateException("Task did not complete"))
        }
    }

    companion object {
        /** Below the 50 m that GeofenceBroadcastReceiver tests, so leaving also finds the reminder. */
        const val GEOFENCE_RADIUS = 45f
    }
}
