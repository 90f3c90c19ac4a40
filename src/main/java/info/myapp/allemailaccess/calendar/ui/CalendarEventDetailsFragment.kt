/*
 * Drives the screen for creating, editing or deleting one calendar event, and fills an ad slot on
 * the same screen. onResume reads an optional "event" parcelable from the arguments and seeds the
 * view model's date and time range. The view model answers through mCalendarCommand, which
 * onViewCreated observes to fill the date and time labels, show toasts, swap buttons and close the
 * activity. The title and description fields report to this fragment's TextWatcher, so the view
 * model can track whether the event was edited. An ad is requested on every resume and on every ad
 * list change, and torn down on every pause; adModel records what is showing between those calls.
 */
package info.myapp.allemailaccess.calendar.ui

import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.pelririx.adssdk.ads.manager.AvAds
import com.pelririx.adssdk.ads.model.ads.AdMobAdaptiveAdModel
import com.pelririx.adssdk.ads.model.ads.AdModel
import com.pelririx.adssdk.ads.model.ads.ApplovinNativeAdModel
import com.pelririx.adssdk.ads.model.ads.Banner
import com.pelririx.adssdk.ads.model.ads.GamAdaptiveAdModel
import com.pelririx.adssdk.ads.model.ads.GamNativeAdModel
import com.pelririx.adssdk.ads.model.ads.NoAdAvailable
import com.calldorado.Calldorado
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat

import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.ads.entities.AdProviders
import info.myapp.allemailaccess.calendar.alarmManager.CalendarEventsAlarmHelper
import info.myapp.allemailaccess.calendar.command.CalendarEventDetailsCommand
import info.myapp.allemailaccess.calendar.data.model.CalendarEvents
import info.myapp.allemailaccess.calendar.ui.viewModel.EditCalendarViewModel
import info.myapp.allemailaccess.databinding.FragmentCalendarEventDetailsBinding
import info.myapp.allemailaccess.presentation.main.ui.MainActivity
import info.myapp.allemailaccess.utilities.Util
import info.myapp.allemailaccess.utilities.UtilsKt

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import org.koin.android.ext.android.inject

/**
 * The fragment registers itself as the text watcher for both the title and the description field,
 * so the three TextWatcher callbacks below serve both fields.
 */
class CalendarEventDetailsFragment : Fragment(), TextWatcher {

    /**
     * Assigned in onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentCalendarEventDetailsBinding


    /**
     * Set to true in onResume only when the argument event has an id other than -1, and never set
     * back to false here; it decides whether the cancel button removes the event or discards a new
     * one.
     */
    private var editMode = false

    val mViewModel: EditCalendarViewModel by inject()

    /**
     * Re-read from the arguments on every resume; null means a brand-new event with no preset
     * date.
     */
    private var mEventDetails: CalendarEvents? = null
    /**
     * Holds whichever confirmation dialog was built last, deletion or discard, so onStop can
     * dismiss it.
     */
    private var mEventDeletionDialog: CalendarConfirmationDialog? = null
    /**
     * Stops later resumes from overwriting the user's in-progress title, description, date and
     * time with the stored values.
     */
    private var isFieldsLoaded = false

    lateinit var adContainer: LinearLayout
    /**
     * The ad currently placed, or null after destroyAdView; shouldShowNewAd treats null or
     * NoAdAvailable as an empty slot.
     */
    private var adModel: AdModel? = null

    val TAG: String = CalendarEventDetailsFragment::class.java.simpleName

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_calendar_event_details, container, false)


        return binding.root
    }

    override fun onPause() {
        // The ad is released on every pause and requested again in onResume, so an ad view never
        // outlives the visible screen.
        destroyAdView()
        super.onPause()
    }

    private fun destroyAdView() {
        getAdManager()?.destroyAd(adModel)
        // Clearing adModel is what lets shouldShowNewAd return true on the next resume.
        adModel = null
       binding.adView.adFrame.removeAllViews()
        binding.adView.adLayout.visibility = View.GONE
        binding.adView.adPlaceholder.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // The ad request does not depend on the event data loaded below.
        showAd()

        // The typed getParcelable overload exists only from API 33; older releases use the untyped
        // one.
        mEventDetails = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("event", CalendarEvents::class.java)
        } else {
            arguments?.getParcelable("event")
        }
        // An event whose id is -1 is handled like a new event whose date is preset.
        if (mEventDetails != null && mEventDetails?.eventId != -1) {
            editMode = true
            if (!isFieldsLoaded) {
                isFieldsLoaded = true
                binding.eventTileTv.setText(mEventDetails!!.eventTitle)
                binding.calendarDescriptionEt.setText(mEventDetails!!.eventDescription)
                // Date, start time and end time go through the view model, which formats them and
                // reports back through mCalendarCommand.
                mViewModel.setEventDate(mEventDetails?.eventDate!!)

                val startTime = Calendar.getInstance()
                startTime.timeInMillis = mEventDetails?.eventStartTime!!

                val endTime = Calendar.getInstance()
                // The end time is the start plus the duration, e.g. a start at 14:30 with a
                // duration of 5,400,000 ms gives 16:00. Only hour and minute are passed on, so the
                // date part of both Calendar objects is dropped and the date comes from eventDate
                // alone.
                endTime.timeInMillis = mEventDetails?.eventStartTime!! + mEventDetails?.eventDuration!!
                mViewModel.setEventStartTime(startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE))
                mViewModel.setEventEndTime(endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE))

            }
        } else if (!isFieldsLoaded) {
            isFieldsLoaded = true
            if (mEventDetails != null) {
                val currentTime = Calendar.getInstance()
                mViewModel.setEventDate(mEventDetails?.eventDate!!)
                // A preset date gets a range from the next full hour to one hour later, e.g. at
                // 09:40 the range is 10:00 to 11:00.
                mViewModel.setEventStartTime(currentTime.get(Calendar.HOUR_OF_DAY) + 1,0)
                mViewModel.setEventEndTime(currentTime.get(Calendar.HOUR_OF_DAY) + 2,0)
            } else {
                val currentTime = Calendar.getInstance()
                mViewModel.setEventDate(currentTime.timeInMillis)
                // With no arguments the range starts at the current minute of today and lasts one
                // hour, e.g. 09:40 to 10:40.
                mViewModel.setEventStartTime(currentTime.get(Calendar.HOUR_OF_DAY),currentTime.get(Calendar.MINUTE))
                mViewModel.setEventEndTime(currentTime.get(Calendar.HOUR_OF_DAY) + 1,currentTime.get(Calendar.MINUTE))
            }
        }

        if (editMode) {
            binding.calendarBtnCancel.text = getString(R.string.remove)
        } else {
            binding.calendarBtnCancel.text = getString(R.string.lbl_cancel)
        }


        //starting From Notification
        val isComingFromNotification = arguments?.getBoolean("notification")
        // The safe call makes the flag a nullable Boolean, so missing arguments or a missing key
        // count as false. The event is handed to the view model only when both the flag and the
        // event are present.
        if (isComingFromNotification == true) {
            if (mEventDetails != null) {
                mViewModel.getEventFromNotification(mEventDetails!!)
            }
        }

    }

    override fun onStop() {
        super.onStop()
        // Only an open dialog is dismissed; a new one is built on the next press of the cancel
        // button.
        if (mEventDeletionDialog != null && mEventDeletionDialog!!.isShowing) {
            mEventDeletionDialog!!.dismiss()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The view model's eventFromNotification chooses between comparing against the original
        // event and the simpler empty-text check below.
        if (mViewModel.eventFromNotification) {
            // The changed field is found by matching the hash of s against the hash of each
            // field's current text. The matching branch copies the view model's editedEvent with
            // only that field replaced, and asks compareTwoEvents to compare it with the original.
            // mEventDetails must be non-null here, or the !! throws.
            when (s?.hashCode() ?: 0) {
                binding.eventTileTv.text.hashCode() -> {
                    mViewModel.compareTwoEvents(mEventDetails!!, mViewModel.editedEvent!!.copy(eventTitle = s.toString()))
                }

                binding.calendarDescriptionEt.text.hashCode() -> {
                    mViewModel.compareTwoEvents(mEventDetails!!, mViewModel.editedEvent!!.copy(eventDescription = s.toString()))
                }

            }
        } else {
            // Only the field that just changed is checked, so clearing either field marks the
            // event unedited even if the other field still holds text.
            if (s == null || s.isEmpty()) {
                mViewModel.eventEdited(false)
            } else {
                mViewModel.eventEdited(true)
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed; a null
        // result means the wrapper gave no content, and then nothing happens.
        mViewModel.mCalendarCommand.observe(viewLifecycleOwner) {
            val result = it.contentIfNotHandled

            result?.let { existingResult ->
                when (existingResult) {
                    is CalendarEventDetailsCommand.AssignEventDate -> {
                        binding.eventDateTimeTv.text = existingResult.date
                        // Choosing a new date resets the time range to the next full hour plus
                        // one, e.g. at 21:15 it becomes 22:00 to 23:00. This replaces any times
                        // picked earlier.
                        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                        mViewModel.setEventStartTime(hour + 1,0)
                        mViewModel.setEventEndTime(hour + 2,0)

                    }

                    is CalendarEventDetailsCommand.ShowSuccessfulDeletion -> {
                        Toast.makeText(requireContext(), getString(R.string.toast_message_event_deletion_successful), Toast.LENGTH_LONG).show()
                        requireActivity().finish()
                    }

                    is CalendarEventDetailsCommand.AssignEventTimeRange -> {
                        binding.calendarEventTimeTv.text = existingResult.timeRange
                    }

                    is CalendarEventDetailsCommand.ShowErrorTimePicker -> {
                        Toast.makeText(requireContext(), getString(R.string.toast_error_message_time_conflict), Toast.LENGTH_LONG).show()
                    }

                    is CalendarEventDetailsCommand.ShowErrorTimeMissing -> {
                        Toast.makeText(requireContext(), getString(R.string.toast_error_message_time_is_missing), Toast.LENGTH_LONG).show()
                    }

                    is CalendarEventDetailsCommand.ShowErrorDateMissing -> {
                        Toast.makeText(requireContext(), getString(R.string.toast_error_message_date_is_missing), Toast.LENGTH_LONG).show()
                    }

                    is CalendarEventDetailsCommand.ShowSuccessfulInsertion -> {
                        Toast.makeText(requireContext(), getString(R.string.toast_message_event_insertion_successful), Toast.LENGTH_LONG).show()
                        // Sets an edited event's alarm at its new time; a new event's alarm, set by
                        // NewEventUseCase already, is replaced.
                        CalendarEventsAlarmHelper.setAlarm(requireContext(), existingResult.event)
                        navigateToMainScreen()
                    }

                    is CalendarEventDetailsCommand.EditEventFromNotification -> {
                        // Exactly one of the save button and the leave-without-change button is
                        // visible, depending on whether the edited event differs from the
                        // original.
                        if (existingResult.isChanged) {
                            binding.calendarBtnSave.visibility = View.VISIBLE
                            binding.calendarBtnCancelWithoutChange.visibility = View.GONE
                        }else{
                            binding.calendarBtnSave.visibility = View.GONE
                            binding.calendarBtnCancelWithoutChange.visibility = View.VISIBLE
                        }
                    }


                }
            }
        }
        // Each picker is built once per view; its listeners write straight into the view model.
        setUpDatePicker()
        setUpTimePicker()

        // Premium users never see the ad layout. If any part of the premium lookup is null, the
        // comparison is false and the layout stays visible.
        binding.adView.adLayout.visibility =
            if (AllEmailAccessApplication.getInstance()?.billingClientWrapper
                    ?.loadPremiumData()?.isPremium() == true
            ) {
                View.GONE
            } else {
                View.VISIBLE
            }

        //Listeners
        binding.calendarBtnSave.setOnClickListener {
            val title = binding.eventTileTv.text.toString()
            // A title is required; a blank description is saved as an empty string.
            if (title.isEmpty()) {
                Toast.makeText(requireContext(), getString(R.string.toast_error_message_title_is_missing), Toast.LENGTH_LONG).show()
            }else{
                // A stored event keeps its eventId, which can be -1 for an event that only carried
                // a preset date.
                if (mEventDetails == null) {
                    // New event: the event id keeps its default value
                    mViewModel.saveEvent(
                        title = binding.eventTileTv.text.toString(),
                        description = if (binding.calendarDescriptionEt.text.isNullOrEmpty()) "" else binding.calendarDescriptionEt.text.toString()
                    )
                } else {
                    mViewModel.saveEvent(
                        mEventDetails?.eventId!!,
                        binding.eventTileTv.text.toString(),
                        if (binding.calendarDescriptionEt.text.isNullOrEmpty()) "" else binding.calendarDescriptionEt.text.toString()
                    )
                }
                Calldorado.j(requireContext(), Util.newCalendarEventScreen)
                // The screen closes on ShowSuccessfulInsertion; a refused save leaves it open.
            }

        }

        binding.calendarBtnCancel.setOnClickListener {
            // In edit mode the button asks to remove the stored event; otherwise it asks to
            // discard the new one.
            if (editMode) {
                mEventDeletionDialog = CalendarConfirmationDialog.CalendarBuilder()
                    .setTitleText(getString(R.string.confirm_event_deletion_title))
                    .setMessageText(getString(R.string.confirm_event_deletion_message))
                    .setNegativeText(getString(R.string.alert_dialog_cancel_button))
                    .setPositiveText(getString(R.string.remove))
                    .setActionCallback(object : ICalendarDialogActions {
                        override fun onPositiveActionPressed() {
                            // The event is read from the arguments again rather than from
                            // mEventDetails. Deletion, alarm cancellation and notification
                            // cancellation are all keyed by its eventId.
                            val eventDetails = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                arguments?.getParcelable("event", CalendarEvents::class.java)
                            } else {
                                arguments?.getParcelable("event")
                            }
                            if (eventDetails != null) {
                                mViewModel.deleteEvent(eventDetails)
                                CalendarEventsAlarmHelper.cancelAlarm(
                                    requireContext(),
                                    eventDetails.eventId
                                )
                                CalendarEventsAlarmHelper.cancelNotification(
                                    requireContext(),
                                    eventDetails.eventId
                                )
                            }
                            navigateToMainScreen()
                        }

                        override fun onNegativeActionPressed() {

                        }

                    })
                    .build(requireContext())
                mEventDeletionDialog?.show()
            } else {
                // The discard dialog only leaves the screen; nothing is saved or deleted.
                mEventDeletionDialog = CalendarConfirmationDialog.CalendarBuilder()
                    .setTitleText(getString(R.string.cancel_event_creation_title))
                    .setMessageText(getString(R.string.cancel_event_creation_message))
                    .setNegativeText(getString(R.string.continue_event_creation_button))
                    .setPositiveText(getString(R.string.cancel_event_creation_button))
                    .setActionCallback(object : ICalendarDialogActions {
                        override fun onPositiveActionPressed() {
                            navigateToMainScreen()
                        }

                        override fun onNegativeActionPressed() {

                        }

                    })
                    .build(requireContext())
                mEventDeletionDialog?.show()
            }
        }

        binding.calendarBtnCancelWithoutChange.setOnClickListener {
            // This button is shown only in the no-change state set by EditEventFromNotification.
            navigateToMainScreen()
        }

        // Both fields share this fragment as their watcher, which is why onTextChanged must tell
        // them apart.
        binding.calendarDescriptionEt.addTextChangedListener(this)
        binding.eventTileTv.addTextChangedListener(this)
        setAdManListener()

        // Reports a potential ad placement through the application object, which is skipped when
        // no application instance is set.
        AllEmailAccessApplication.getInstance()?.sendCalldoradoEvent("in_app_potential_ad_placment")
    }

    fun navigateToMainScreen() {
        // The fragment stays attached until it is destroyed, so requireContext still works right
        // after finish. MainActivity is started with "from_calender" only when the view model
        // reports the notification flow.
        requireActivity().finish()
        if (mViewModel.eventFromNotification){
            requireContext().startActivity(Intent(requireContext(), MainActivity::class.java).putExtra("from_calender", true))
        }
    }

    /**
     * The application reference can be null, so every ad call below silently does nothing in that
     * case.
     */
    private fun getAdManager(): AvAds? = AllEmailAccessApplication.getInstance()?.getAvAds()
    private fun getNativeAd(): AdModel? = getAdManager()?.getNativeAd()

    private fun placeAdInContainer(ad: View) {

        binding.adView.adPlaceholder.visibility = View.GONE
        binding.adView.adLayout.visibility = View.VISIBLE

        val adFrame = binding.adView.adFrame
        adFrame.visibility = View.VISIBLE
        // The frame is emptied first so it only ever holds the one ad view just added.
        adFrame.removeAllViews()
        adFrame.addView(ad)
    }

    private fun setAdManListener() {

        // Every change to the ad list calls showAd, which fills the slot only while it is still
        // empty.
        getAdManager()?.getAdList()?.observe(viewLifecycleOwner) {
            showAd()
        }


    }

    private fun setUpDatePicker() {
        val todayInUtcMilliseconds = MaterialDatePicker.todayInUtcMilliseconds()
        val currentYearCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.getDefault())
        // startDate is today's UTC date moved to January of the same year, e.g. 15 June becomes 15
        // January. DateValidatorPointForward.now() disables every day before today.
        currentYearCalendar.timeInMillis = todayInUtcMilliseconds
        currentYearCalendar.set(Calendar.MONTH, Calendar.JANUARY)
        val startDate = currentYearCalendar.timeInMillis
        currentYearCalendar.timeInMillis = todayInUtcMilliseconds
        currentYearCalendar.set(Calendar.MONTH, Calendar.DECEMBER)
        val calendarConstraints =
            CalendarConstraints.Builder().setStart(startDate)
                .setValidator(DateValidatorPointForward.now()).build()
        val datePicker =
            MaterialDatePicker.Builder.datePicker()
                .setTitleText(getString(R.string.picker_date_heading))
                .setCalendarConstraints(calendarConstraints)
                .setTheme(R.style.AppTheme_DatePicker)
                .setSelection(MaterialDatePicker.todayInUtcMilliseconds())
                .build()
        datePicker.addOnPositiveButtonClickListener {
            // The selection is the chosen day's UTC midnight; the same day's local midnight is passed on.
            val picked = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = it }
            mViewModel.setEventDate(Calendar.getInstance().apply { clear(); set(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH)) }.timeInMillis)
        }
        binding.dateCl.setOnClickListener {
            datePicker.show(parentFragmentManager, "date_dialog")
        }
    }


    private fun setUpTimePicker() {

        val calendar = Calendar.getInstance()
        // Hour and minute are taken once when the view is created, so the pickers' first values do
        // not follow the clock afterwards. The end picker starts one hour after the start picker.
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val startTimePicker =
            MaterialTimePicker.Builder()
                .setTimeFormat(if (DateFormat.is24HourFormat(requireContext())) TimeFormat.CLOCK_24H else TimeFormat.CLOCK_12H)
                .setTheme(R.style.AppTheme_TimePicker)
                .setHour(hour)
                .setMinute(minute)
                .setTitleText(getString(R.string.picker_time_start_hint))
                .build()


        val endTimePicker =
            MaterialTimePicker.Builder()
                .setTimeFormat(if (DateFormat.is24HourFormat(requireContext())) TimeFormat.CLOCK_24H else TimeFormat.CLOCK_12H)
                .setTheme(R.style.AppTheme_TimePicker)
                .setHour(hour + 1)
                .setMinute(minute)
                .setTitleText(getString(R.string.picker_time_end_hint))
                .build()

        startTimePicker.addOnPositiveButtonClickListener {
            mViewModel.setEventStartTime(startTimePicker.hour,startTimePicker.minute)
            // The end picker is opened from inside the block given to the start picker, after the
            // start time has been handed to the view model, so the two times are chosen one after
            // the other under the same dialog tag.
            endTimePicker.show(parentFragmentManager, "time_dialog")
        }

        endTimePicker.addOnPositiveButtonClickListener {
            mViewModel.setEventEndTime(endTimePicker.hour,endTimePicker.minute)
        }

        binding.timePickerCl.setOnClickListener {
            // Tapping the time row always begins with the start picker.
            startTimePicker.show(parentFragmentManager, "time_dialog")
        }
    }

    private fun shouldShowNewAd(): Boolean {
        val app = AllEmailAccessApplication.getInstance()
        val client = app?.billingClientWrapper
        client?.loadPremiumData()
            ?.apply {
                // return inside apply returns from shouldShowNewAd itself, because apply is
                // inline; premium users never get an ad.
                if (this.isPremium()) return false
            }

        if (adModel == null) return true
        // An ad that is already placed blocks new ones, so ad list updates never replace a live
        // ad.
        if (adModel is NoAdAvailable) return true

        return false
    }

    private fun showAd() {
        if (!shouldShowNewAd()) return

        val newAd = getNativeAd()

        // An unavailable ad leaves adModel and the placeholder as they were, so a later ad list
        // change can try again.
        if (newAd is NoAdAvailable) return

        // adModel is set before rendering, so if rendering yields no view the slot still counts as
        // filled until the next pause clears it.
        adModel = newAd

        // Native models are turned into a view by the ad manager, while adaptive models carry
        // their own view. The render is logged only after the view has been placed.
        if (newAd is ApplovinNativeAdModel) {
            val adView = getAdManager()?.let {
                it.renderAd(newAd, Banner)
            }
            adView?.let {
                placeAdInContainer(it)
                UtilsKt.logAdRendered(requireContext(), AdProviders.APPLOVIN)
            }
            return
        }

        if (newAd is GamNativeAdModel) {
            val adView = AllEmailAccessApplication.getInstance()?.getAvAds()?.let {
                it.renderAd(newAd, Banner)
            }
            adView?.let {
                placeAdInContainer(it)
                UtilsKt.logAdRendered(requireContext(), AdProviders.GAM)
            }

        }

        if (newAd is GamAdaptiveAdModel) {
            placeAdInContainer(newAd.adManagerAdView)
            UtilsKt.logAdRendered(requireContext(), AdProviders.GAM)
        }

        if (newAd is AdMobAdaptiveAdModel) {
            placeAdInContainer(newAd.adView)
            UtilsKt.logAdRendered(requireContext(), AdProviders.ADMOB)

        }
    }

    /**
     * Converts density-independent pixels to pixels with the system display density, e.g. 16 at
     * density 2.75 gives 44, the fraction truncated.
     */
    private fun getPx(it: Int): Int {
        val systemResources: Resources = Resources.getSystem()
        return (it * systemResources.displayMetrics.density).toInt()
    }

}
