/*
 * Shows a calendar as a pager of months with a title that follows the selected page, and an ad
 * slot below it that is hidden for premium users. The pager adapter adds twelve months whenever
 * the user reaches either end, so paging can go on in both directions. The ad slot follows the
 * fragment's lifecycle: onResume and every change to the ad manager's list call showAd, and
 * onPause tears the ad down. The shared adModel field records whether an ad is already placed, and
 * showAd only fetches a new one while adModel is empty.
 */
package info.myapp.allemailaccess.calendar.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.pelririx.adssdk.ads.model.ads.AdMobAdaptiveAdModel
import com.pelririx.adssdk.ads.model.ads.AdModel
import com.pelririx.adssdk.ads.model.ads.ApplovinNativeAdModel
import com.pelririx.adssdk.ads.model.ads.Banner
import com.pelririx.adssdk.ads.model.ads.GamAdaptiveAdModel
import com.pelririx.adssdk.ads.model.ads.GamNativeAdModel
import com.pelririx.adssdk.ads.model.ads.NoAdAvailable
import com.pelririx.adssdk.ads.manager.AvAds
import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.ads.entities.AdProviders
import info.myapp.allemailaccess.calendar.adapter.CalendarPagerAdapter
import info.myapp.allemailaccess.calendar.setMidnight
import info.myapp.allemailaccess.calendar.ui.viewModel.CalendarViewModel
import info.myapp.allemailaccess.databinding.FragmentCalendarBinding
import info.myapp.allemailaccess.presentation.home.ui.HomeFragment
import info.myapp.allemailaccess.reminder.screens.base.BaseFragment
import info.myapp.allemailaccess.utilities.logAdRendered
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Calendar

class CalendarFragment : BaseFragment() {

    val calendarViewModel: CalendarViewModel by viewModel()

    companion object {
        val TAG: String = CalendarFragment::class.java.simpleName
    }

    lateinit var binding: FragmentCalendarBinding
    lateinit var calendarPagerAdapter: CalendarPagerAdapter
    private var adModel: AdModel? = null

    /**
     * Runs only after initView has created calendarPagerAdapter, because it reads that lateinit
     * field on every page change.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // detect boundary
            if (position == calendarPagerAdapter.itemCount - 1)
                calendarPagerAdapter.append12Months()
            else if (position == 0)
                // after the layout pass that may be selecting this page: an insert made during it asks
                // for a layout that is dropped, and the pager follows its item only in its next layout
                binding.monthPager.post { calendarPagerAdapter.insert12Months() }

            calendarViewModel.handleMonthChanged(calendarPagerAdapter.monthIndices[position].toInt())
        }
    }

    /**
     * Navigates to HomeFragment only when the host activity implements IFragmentNavigator, and
     * returns true either way.
     */
    override fun handleOnBackPressed(): Boolean {
        parentFragmentManager.popBackStack()

        val fragmentNavigation = activity as? IFragmentNavigator
        fragmentNavigation?.navigateToFragment(HomeFragment())

        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_calendar, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first, because it creates the adapter and view state that the ad
        // observer and the callbacks rely on.
        initView()
        setAdManListener()

        val myApp = AllEmailAccessApplication.getInstance()
        myApp?.sendCalldoradoEvent("in_app_potential_ad_placment")
    }

    override fun onPause() {
        // Clearing the ad before pausing leaves adModel null, so the showAd call in onResume
        // fetches a fresh ad.
        destroyAdView()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        showAd()
    }

    /**
     * Sends the current model to the ad manager for disposal, empties the container and puts the
     * placeholder back. Clearing adModel is what lets shouldShowNewAd return true again.
     */
    private fun destroyAdView() {
        val adManager = getAdManager()
        adManager?.destroyAd(adModel)
        adModel = null
        binding.adView.adContainer.removeAllViews()
        binding.adView.adLayout.visibility = View.GONE
        binding.adView.adPlaceholder.visibility = View.VISIBLE
    }

    private fun getAdManager(): AvAds? {
        // Returns null when the application instance is missing, and every ad call then does
        // nothing.
        return AllEmailAccessApplication.getInstance()?.getAvAds()
    }

    private fun getNativeAd(): AdModel? {
        return getAdManager()?.getNativeAd()
    }

    private fun initView() {
        calendarPagerAdapter = CalendarPagerAdapter(childFragmentManager, lifecycle)

        binding.monthPager.adapter = calendarPagerAdapter
        binding.monthPager.registerOnPageChangeCallback(pageChangeCallback)

        // Opens the day view for today at midnight, then moves the month pager back to this month's
        // item.
        binding.modeButton.setOnClickListener {
            val calendar = Calendar.getInstance()
            calendar.setMidnight()
            val fragmentNavigation = activity as? IFragmentNavigator
            fragmentNavigation?.navigateToFragment(CalendarDayEventsFragment.newInstance(calendar.timeInMillis))
            binding.monthPager.currentItem = calendarPagerAdapter.monthIndices.indexOf(0L)
        }

        binding.addEventButton.setOnClickListener {
            startActivity(Intent(requireActivity(), CalendarEventDetailsActivity::class.java))
        }


        // Each month string the view model emits becomes the title.
        calendarViewModel.month.onEach {
            binding.monthTitle.text = it
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Premium users get neither the ad layout nor the divider.
        setAdContainerVisible(!isUserPremium())
    }

    /**
     * A null anywhere in the chain counts as not premium.
     */
    private fun isUserPremium(): Boolean {
        val myApp = AllEmailAccessApplication.getInstance()
        val premiumData = myApp?.billingClientWrapper?.loadPremiumData()
        return premiumData?.isPremium() == true
    }

    /**
     * Removes any earlier child so that the container holds only one ad view.
     */
    private fun placeAdInContainer(ad: android.view.View) {
        binding.adView.adPlaceholder.visibility = View.GONE
        binding.adView.adLayout.visibility = View.VISIBLE
        binding.adView.adContainer.apply {
            visibility = View.VISIBLE
            removeAllViews()
            addView(ad)
        }
    }

    private fun setAdContainerVisible(visible: Boolean) {
        binding.adView.adLayout.visibility = if (visible) View.VISIBLE else View.GONE
        binding.adDivider.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setAdManListener() {
        // Observation is tied to the view lifecycle, so updates stop once the view is destroyed.
        getAdManager()?.getAdList()?.observe(viewLifecycleOwner) {
            showAd()
        }
    }

    private fun shouldShowNewAd(): Boolean {
        // Never show ads to premium users, regardless of ad state
        val myApp = AllEmailAccessApplication.getInstance()
        val premiumData = myApp?.billingClientWrapper?.loadPremiumData()
        if (premiumData?.isPremium() == true) return false
        
        // True only when no real ad is held. For example, once an ApplovinNativeAdModel is stored,
        // later list updates keep that ad until destroyAdView clears it.
        return adModel is NoAdAvailable || adModel == null
    }

    private fun showAd() {
        if (!shouldShowNewAd()) return
        val nativeAd = getNativeAd()
        // A NoAdAvailable result is not stored, so the next list update tries again.
        if (nativeAd is NoAdAvailable) return
        // Stored before rendering. Further calls then skip fetching until onPause, even if
        // renderAd returned null.
        adModel = nativeAd

        when (nativeAd) {
            is ApplovinNativeAdModel -> {
                // Native models need the ad manager to build a Banner view, and the provider is
                // logged only when a view comes back.
                getAdManager()?.renderAd(nativeAd, Banner)?.let {
                    placeAdInContainer(it)
                    requireContext().logAdRendered(AdProviders.APPLOVIN)
                }
            }
            is GamNativeAdModel -> {
                AllEmailAccessApplication.getInstance()?.getAvAds()?.renderAd(nativeAd, Banner)?.let {
                    placeAdInContainer(it)
                    requireContext().logAdRendered(AdProviders.GAM)
                }
            }
            is GamAdaptiveAdModel -> {
                // Adaptive models already carry their own view, so it is placed directly.
                placeAdInContainer(nativeAd.adManagerAdView)
                requireContext().logAdRendered(AdProviders.GAM)
            }
            is AdMobAdaptiveAdModel -> {
                placeAdInContainer(nativeAd.adView)
                requireContext().logAdRendered(AdProviders.ADMOB)
            }
            else -> {
                // null or another ad type - nothing to render
            }
        }
    }
}
