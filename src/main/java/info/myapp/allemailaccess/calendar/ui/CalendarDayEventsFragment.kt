/*
 * Shows the calendar events for one day in a list. The events come from a view model that is built
 * with the start date passed in the arguments. Tapping a row opens the event details screen. The
 * add button opens the same screen with a new one-hour event. The start date must be read in
 * onCreate before the view model is first used, because the lazy delegate captures it then. The ad
 * list observer shows the first ad, each later resume swaps in a fresh ad, and the events flow is
 * collected only while the view is resumed.
 */
package info.myapp.allemailaccess.calendar.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelririx.adssdk.ads.manager.AvAds
import com.pelririx.adssdk.ads.model.ads.AdMobAdaptiveAdModel
import com.pelririx.adssdk.ads.model.ads.AdModel
import com.pelririx.adssdk.ads.model.ads.ApplovinNativeAdModel
import com.pelririx.adssdk.ads.model.ads.Banner
import com.pelririx.adssdk.ads.model.ads.GamAdaptiveAdModel
import com.pelririx.adssdk.ads.model.ads.GamNativeAdModel
import com.pelririx.adssdk.ads.model.ads.NoAdAvailable
import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.calendar.adapter.CalendarDayEventsAdapter
import info.myapp.allemailaccess.calendar.data.model.CalendarEvents
import info.myapp.allemailaccess.calendar.data.model.EventType
import info.myapp.allemailaccess.calendar.is24HourFormat
import info.myapp.allemailaccess.calendar.ui.viewModel.CalendarDayEventViewModel
import info.myapp.allemailaccess.databinding.FragmentCalendarDayEventsBinding
import info.myapp.allemailaccess.reminder.screens.base.BaseFragment
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class CalendarDayEventsFragment : BaseFragment() {

    /**
     * Epoch milliseconds of the day shown. It stays 0 when no argument was given. It feeds both
     * the view model parameter and the default date of new events.
     */
    private var startDate = 0L

    // The first resume is skipped; the ad listener shows the first ad
    private var firstRun = true

    /**
     * Koin resolves the view model lazily on first access, so parametersOf reads startDate at that
     * moment. Any access before onCreate would pass 0.
     */
    val viewModel: CalendarDayEventViewModel by viewModel {
        parametersOf(
            startDate
        )
    }

    lateinit var binding: FragmentCalendarDayEventsBinding

    lateinit var calendarDayEventsAdapter: CalendarDayEventsAdapter

    private val adManager: AvAds?
        get() = AllEmailAccessApplication.instance?.getAvAds()

    /**
     * A NoAdAvailable model counts as no ad, so it never stops showAd from trying again.
     */
    private fun isAdShowing(): Boolean = adModel != null && adModel !is NoAdAvailable

    /**
     * Observed with the view lifecycle, so the callback ends when the view is destroyed. Any
     * non-empty list update calls showAd, but only while no real ad is displayed.
     */
    private fun setupAdListener() {
        adManager?.getAdList()?.observe(viewLifecycleOwner) { list ->
            if (!list.isNullOrEmpty() && !isAdShowing()) {
                showAd()
            }
        }
        AllEmailAccessApplication.instance?.sendCalldoradoEvent("in_app_potential_ad_placment")
    }

    private var adModel: AdModel? = null

    /**
     * Swaps in a new ad only when the manager has a real one. Otherwise the current ad stays
     * visible and is not destroyed. The old model is destroyed before its reference is replaced.
     */
    private fun refreshAd() {
        val refreshedAdModel = adManager?.getNativeAd() ?: return
        if (refreshedAdModel is NoAdAvailable) {
            return
        }
        adManager?.destroyAd(adModel)
        adModel = refreshedAdModel
        renderAd()
    }

    /**
     * Picks the view for the model. Native models are rendered by the manager in the Banner
     * layout, while adaptive models carry their own view. Any other type leaves renderAdView null,
     * so the container keeps its content, yet the rendered events below are still tracked. A null
     * result from renderAd returns early and skips tracking.
     */
    private fun renderAd() {
        var renderAdView: View? = null

        val adModel = adModel ?: return
        val isApplovin = adModel is ApplovinNativeAdModel
        when {
            isApplovin -> {
                renderAdView = adManager?.renderAd(
                    adModel,
                    Banner
                ) ?: return
            }

            adModel is GamNativeAdModel -> {
                renderAdView = adManager?.renderAd(
                    adModel,
                    Banner
                ) ?: return
            }

            adModel is GamAdaptiveAdModel -> {
                renderAdView = adModel.adManagerAdView
            }

            adModel is AdMobAdaptiveAdModel -> {
                renderAdView = adModel.adView
            }
        }
        // The view is detached from any earlier parent first, since addView fails on a child that
        // already has one. The placeholder is hidden once real content is in place.
        renderAdView?.let {
            binding.adAdView.adPlaceholder.visibility = View.GONE
            binding.adAdView.adContainer.removeAllViews()
            (it.parent as? ViewGroup)?.removeView(it)
            binding.adAdView.adContainer.addView(it)
        }

        AllEmailAccessApplication.instance?.let {
            it.sendCalldoradoEvent("in_app_ad_rendered")
            if (adModel is GamNativeAdModel) {
                it.sendCalldoradoEvent("in_app_ad_rendered_gam")
            } else if (isApplovin) {
                it.sendCalldoradoEvent("in_app_ad_rendered_applovin")
            }
        }

    }

    /**
     * Leaves the slot unchanged when an ad is already displayed. If the fetched model is null or
     * NoAdAvailable, renderAd attaches no view.
     */
    private fun showAd() {
        if (isAdShowing()) return
        adModel = adManager?.getNativeAd()
        renderAd()
    }

    /**
     * The event is passed to the details screen as a parcelable under the "event" key. Nothing
     * happens when the fragment is detached.
     */
    private fun onEventClicked(event: CalendarEvents) {
        val context = context ?: return
        val bundle = Bundle().apply {
            putParcelable("event", event)
        }
        val intent = Intent(context, CalendarEventDetailsActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun setupRecycler() {
        val context = context ?: return
        binding.calendarDayEventRecycler.layoutManager = LinearLayoutManager(context)
        // The adapter starts empty, and rows fill in when the view model flow emits. The 12- or
        // 24-hour format is taken from the device setting once, at setup.
        calendarDayEventsAdapter = CalendarDayEventsAdapter(
            emptyList(),
            is24HourFormat = context.is24HourFormat,
            onEventClick = ::onEventClicked,
        )
        binding.calendarDayEventRecycler.adapter = calendarDayEventsAdapter
    }

    /**
     * Always reports the press as handled and navigates to the month grid fragment.
     */
    override fun handleOnBackPressed(): Boolean {
        parentFragmentManager.popBackStack()
        (activity as? IFragmentNavigator)?.navigateToFragment(
            CalendarFragment()
        )
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments yield 0.
        startDate = arguments?.getLong(ARG_START_DATE, 0L) ?: 0L
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_calendar_day_events,
            container,
            false
        )
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        if (!firstRun) refreshAd()
        firstRun = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()

        // Only the layout's visibility depends on premium status. setupAdListener still runs below
        // either way.
        binding.adAdView.adLayout.visibility = if (AllEmailAccessApplication.instance?.billingClientWrapper?.loadPremiumData()?.isPremium == true) {
            View.GONE
        } else {
            View.VISIBLE
        }

        binding.calendarDayEventsImgDisplayCalendarGrid.setOnClickListener {
            handleOnBackPressed()
        }
        binding.addEventButton.setOnClickListener {
            val context = context ?: return@setOnClickListener
            val bundle = Bundle().apply {
                // A new event is marked by id -1. It starts at the day's start date, lasts one
                // hour (3600000 ms) and repeats until that same date.
                val calendarData = CalendarEvents(
                    -1,
                    "",
                    startDate,
                    3600000L,
                    startDate,
                    "",
                    EventType.Event.type
                )
                putParcelable("event", calendarData)
            }
            val intent = Intent(context, CalendarEventDetailsActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        // repeatOnLifecycle starts collection each time the view reaches RESUMED and cancels it
        // when the view pauses.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.getCalendarDayEvents().collect {
                    binding.addEventButton.isEnabled = true
                    binding.dayEventsLoader.isVisible = false
                    // Each emission enables the add button and hides the loader.
                    calendarDayEventsAdapter.updateList(it)
                }
            }
        }

        binding.calendarDayEventsTvMonth.text = viewModel.monthTitle

        setupAdListener()
    }

    override fun onDestroyView() {
        adManager?.destroyAd(adModel)
        adModel = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_START_DATE = "start_date"

        /**
         * Stores the start date in the arguments so it survives recreation; onCreate reads it back
         * from there.
         */
        fun newInstance(startDate: Long): CalendarDayEventsFragment {
            return CalendarDayEventsFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_START_DATE, startDate)
                }
            }
        }

        val TAG = CalendarDayEventsFragment::class.java.simpleName
    }
}
