/*
 * Tests the location reminder sheet that MainActivity shows in frame_reminder, under Robolectric.
 * Reminders are read and written through the RemindersRepositoryImpl looked up from Koin's global
 * context. Permissions are granted on the shadow application before an activity starts. The tests
 * cover the empty list and the location request on adding; creating, editing and deleting a
 * reminder; dialogs dropped by recreation; the notification request on saving; and a simulated
 * geofence entry whose notification reopens the reminder. Conditions that settle after database or
 * flow work are waited on with awaitTrue, while idle() only runs what is queued on the main
 * looper.
 */
package info.myapp.allemailaccess.reminder.screens

import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import android.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.Geofence
import com.google.android.gms.maps.model.LatLng
import com.pelririx.android.stats.awaitTrue
import info.myapp.allemailaccess.AppTestRunner
import info.myapp.allemailaccess.DisplayWebViewActivity
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.location_permission.BackgroundLocationDialog
import info.myapp.allemailaccess.location_permission.LocationDialog
import info.myapp.allemailaccess.presentation.main.ui.MainActivity
import info.myapp.allemailaccess.reminder.data.local.RemindersRepositoryImpl
import info.myapp.allemailaccess.reminder.domain.model.EmailReminder
import info.myapp.allemailaccess.reminder.domain.usecases.AddReminderUseCase
import info.myapp.allemailaccess.reminder.screens.add_reminder.AddReminderFragment
import info.myapp.allemailaccess.reminder.screens.geofence.GeofenceBroadcastReceiver
import info.myapp.allemailaccess.utilities.providers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Location reminders in MainActivity's reminder sheet. */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
@RunWith(AppTestRunner::class)
class RemindersTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Looked up from Koin's global context on every access rather than held in a field.
     */
    private val repository get() = GlobalContext.get().get<RemindersRepositoryImpl>()
    /**
     * Blocks on the IO dispatcher and takes the first value the reminders flow emits, giving a
     * snapshot of what is stored at that moment.
     */
    private fun stored() = runBlocking(Dispatchers.IO) { repository.getAllReminders().first() }

    /**
     * Grants both location levels, background location and notifications, so the add screen opens
     * without any permission dialog.
     */
    private fun grantAll() = shadowOf(app).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS
    )

    /**
     * A null intent leaves the launch intent to Robolectric. Idling afterwards lets work posted
     * during setup run before the caller continues.
     */
    private fun start(intent: Intent? = null): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /**
     * The fragment currently in frame_reminder. In these tests it is ReminderFragment for the list
     * or AddReminderFragment for the editor.
     */
    private val MainActivity.sheet get() = supportFragmentManager.findFragmentById(R.id.frame_reminder)

    /** The PendingIntent a geofence was registered with, if any. */
    private fun geofenceIntent(): PendingIntent? = PendingIntent.getBroadcast(
        app, 0, Intent(app, GeofenceBroadcastReceiver::class.java), PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE
    )

    @Test
    fun sheetListsTheRemindersOrTheEmptyStateAndAddingAsksForLocationFirst() {
        val main = start()
        assertTrue(main.sheet is ReminderFragment)
        // With nothing stored, the empty message must appear. It is awaited rather than asserted
        // at once.
        awaitTrue { main.findViewById<View>(R.id.text_empty_msg).visibility == View.VISIBLE }

        // No permission is granted in this test, so tapping add shows the BackgroundLocationDialog
        // tagged location_dialog instead of the add screen.
        main.findViewById<View>(R.id.image_add_reminder).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = main.supportFragmentManager.findFragmentByTag("location_dialog") as BackgroundLocationDialog
        // no location permission yet: the dialog's button asks for the location itself, which the background one needs first
        dialog.requireView().findViewById<View>(R.id.settings_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Only fine and coarse location are requested, in that order; background location is not
        // part of this request.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        // The sheet stays on the list because no permission has been granted.
        assertTrue(main.sheet is ReminderFragment)

        // Written straight to the repository; the list must pick it up without any tap.
        runBlocking(Dispatchers.IO) { repository.addReminder(EmailReminder(title = "Buy stamps", locationTitle = "Post office", latitude = 1.0, longitude = 2.0)) }
        val list = main.findViewById<RecyclerView>(R.id.rv_reminder)
        awaitTrue { list.visibility == View.VISIBLE && list.adapter?.itemCount == 1 }
        assertEquals(View.GONE, main.findViewById<View>(R.id.text_empty_msg).visibility)
    }

    @Test
    fun addScreenCreatesEditsAndDeletesAReminder() {
        // With every permission granted, tapping add opens AddReminderFragment directly.
        grantAll()
        val main = start()
        main.findViewById<View>(R.id.image_add_reminder).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val add = main.sheet as AddReminderFragment
        val save = main.findViewById<View>(R.id.button_save)
        main.findViewById<EditText>(R.id.edit_subject).setText("Buy stamps")
        main.findViewById<EditText>(R.id.edit_content).setText("Ten of them")
        shadowOf(Looper.getMainLooper()).idle()
        // Subject and content alone do not enable save; a place is also required.
        assertFalse("no place yet", save.isEnabled)
        // Calls the fragment's map click handler directly, with 52.37, 4.89 as the chosen place.
        add.onMapClick(LatLng(52.37, 4.89))
        awaitTrue { save.isEnabled }

        // Opens the select_mail picker. Confirming with text_ok and no other choice is expected to
        // attach providers.first(), as asserted after saving.
        main.findViewById<View>(R.id.linear_add_email).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = main.supportFragmentManager.findFragmentByTag("select_mail")!!
        picker.requireView().findViewById<View>(R.id.text_ok).performClick()
        awaitTrue { main.findViewById<View>(R.id.linear_email_provider).visibility == View.VISIBLE }

        save.performClick()
        // Saving must both store exactly one reminder and return the sheet to the list.
        awaitTrue { stored().size == 1 && main.sheet is ReminderFragment }
        val saved = stored().single()
        assertEquals("Buy stamps", saved.title)
        assertEquals("Ten of them", saved.content)
        // Latitude is compared as a Double with a 1e-9 tolerance.
        assertEquals(52.37, saved.latitude!!, 1e-9)
        assertEquals(providers.first().url, saved.emailUrl)
        // A location title is stored although the test never typed one.
        assertTrue(saved.locationTitle.isNotBlank())
        // FLAG_NO_CREATE makes getBroadcast return null unless a matching PendingIntent for
        // GeofenceBroadcastReceiver with request code 0 already exists. A non-null result
        // therefore means saving registered that intent.
        assertNotNull("geofence registered", geofenceIntent())

        // edit: the row opens the stored reminder; delete asks, then removes it
        val list = main.findViewById<RecyclerView>(R.id.rv_reminder)
        awaitTrue { list.adapter!!.itemCount == 1 }
        // A row holder of view type 0 is created and bound straight from the adapter. The row's
        // itemMain view can then be clicked without relying on the list's own layout pass.
        val holder = list.adapter!!.createViewHolder(list, 0)
        list.adapter!!.bindViewHolder(holder, 0)
        holder.itemView.findViewById<View>(R.id.itemMain).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The editor opened from the row is loaded with the stored subject.
        awaitTrue { main.findViewById<EditText>(R.id.edit_subject).text.toString() == "Buy stamps" }
        main.findViewById<View>(R.id.button_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the AlertDialog must delete the reminder and return the sheet to the list.
        awaitTrue { stored().isEmpty() && main.sheet is ReminderFragment }
    }

    @Test
    fun rotatingClosesTheOpenDialogsAndSavingAsksForNotificationsNeverAskedFor() {
        // a dialog that a rotation rebuilds has lost the screen that listens to it, so it closes
        val sheet = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Nothing is granted at this point, so tapping add shows location_dialog.
        sheet.get().findViewById<View>(R.id.image_add_reminder).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(sheet.get().supportFragmentManager.findFragmentByTag("location_dialog"))
        // recreate() rebuilds the activity, and the location_dialog fragment must be gone
        // afterwards.
        assertNull(sheet.recreate().get().supportFragmentManager.findFragmentByTag("location_dialog"))

        // a stored reminder opened from its notification, with location allowed and notifications never asked for
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        runBlocking(Dispatchers.IO) { repository.addReminder(EmailReminder(title = "Buy stamps", locationTitle = "Post office", latitude = 1.0, longitude = 2.0)) }
        // Launches MainActivity with the stored reminder in the reminder extra; the test then
        // waits for the editor's save button.
        val screen = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("reminder", stored().single())).setup()
        // The safe call lets the check run before the editor's views exist.
        awaitTrue { screen.get().findViewById<View>(R.id.button_save)?.isEnabled == true }
        screen.get().findViewById<View>(R.id.linear_add_email).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(screen.get().supportFragmentManager.findFragmentByTag("select_mail"))
        // main is reassigned after each recreation, so later steps act on the current activity.
        var main = screen.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The select_mail picker does not survive the recreation either.
        assertNull(main.supportFragmentManager.findFragmentByTag("select_mail"))

        // saving asks first: the dialog's button asks for the permission, not for the settings
        val save = { main.findViewById<View>(R.id.button_save).performClick()
            awaitTrue { main.supportFragmentManager.fragments.any { it is LocationDialog } } }
        // The lambda reads the variable main each time it runs, so after main is reassigned below,
        // save() clicks on the recreated activity. It waits for a LocationDialog because
        // notifications were never requested.
        save()
        main = screen.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Recreation removed the LocationDialog as well.
        assertTrue(main.supportFragmentManager.fragments.none { it is LocationDialog })
        save()
        // single() also asserts that exactly one LocationDialog is present.
        main.supportFragmentManager.fragments.filterIsInstance<LocationDialog>().single()
            .requireView().findViewById<View>(R.id.settings_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Location is already granted, so the dialog's button requests only POST_NOTIFICATIONS.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun enteringTheGeofencePostsTheReminderWhichOpensItWithItsProviderPage() {
        grantAll()
        val reminder = EmailReminder(
            title = "Buy stamps", locationTitle = "Post office", latitude = 52.37, longitude = 4.89,
            emailTitle = providers.first().title, emailUrl = providers.first().url
        )
        // the use case that saving runs: it stores the reminder and registers its geofence
        GlobalScope.launch(Dispatchers.IO) { GlobalContext.get().get<AddReminderUseCase>()(reminder) }
        // The use case runs on GlobalScope, so the test waits until the reminder is stored and the
        // geofence intent exists.
        awaitTrue { geofenceIntent() != null && stored().isNotEmpty() }

        // what Play services sends to the registered receiver on entering: the geofences, the transition and the position
        val here = Location("fused").apply { latitude = 52.3701; longitude = 4.8901 }
        // The request id is the stored reminder's id as a string, and the 45 m circle is centred
        // on the reminder's coordinates. The position above is 0.0001° off in each direction,
        // roughly 11 m north and 7 m east, which is inside the circle.
        val fence = Geofence.Builder().setRequestId(stored().single().id.toString()).setCircularRegion(52.37, 4.89, 45f)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).setExpirationDuration(Geofence.NEVER_EXPIRE).build()
        // Writes the Geofence into a Parcel, then copies the bytes out with marshall() before
        // recycle() returns the Parcel. The list extra carries these byte arrays.
        val fenceBytes = Parcel.obtain().run { (fence as Parcelable).writeToParcel(this, 0); marshall().also { recycle() } }
        app.sendBroadcast(Intent(app, GeofenceBroadcastReceiver::class.java)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(fenceBytes))
            .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
            .putExtra("com.google.android.location.intent.extra.triggering_location", here))
        // Robolectric's shadow NotificationManager records every posted notification.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        awaitTrue { notifications.allNotifications.isNotEmpty() }
        val notification = notifications.allNotifications.single()
        // "android.title" is the key of Notification.EXTRA_TITLE.
        assertEquals("Buy stamps", notification.extras.getString("android.title"))

        // The saved Intent of the content PendingIntent launches MainActivity as tapping the
        // notification would.
        val main = start(shadowOf(notification.contentIntent).savedIntent)
        awaitTrue { main.sheet is AddReminderFragment }
        val open = main.findViewById<View>(R.id.linear_continue)
        // Waits for the continue row to become visible before tapping it.
        awaitTrue { open.visibility == View.VISIBLE }
        open.performClick()
        // The tap must start DisplayWebViewActivity with the reminder's provider URL in the Url
        // extra.
        val page = shadowOf(main).nextStartedActivity
        assertEquals(DisplayWebViewActivity::class.java.name, page.component?.className)
        assertEquals(providers.first().url, page.getStringExtra("Url"))
    }
}
