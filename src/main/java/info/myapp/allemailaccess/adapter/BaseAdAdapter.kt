/*
 * Base RecyclerView adapter that mixes ad slots in among list items. setData keeps the caller's
 * list in originalItems, and setTempData copies a list into items, inserting AdItem entries while
 * showAds is true. getItemViewType tells the two kinds apart, and getAdModel resolves the ad for a
 * slot. At construction the adapter observes the app's ad list through lifecycleOwner and fills a
 * waiting slot when ads arrive. Ads handed out by fetchAd are tracked in loadedAds, so refreshAds
 * can destroy them before rebuilding the list.
 */
package info.myapp.allemailaccess.adapter

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.pelririx.adssdk.ads.manager.AvAds
import com.pelririx.adssdk.ads.model.ads.AdMobAdaptiveAdModel
import com.pelririx.adssdk.ads.model.ads.AdModel
import com.pelririx.adssdk.ads.model.ads.GamAdaptiveAdModel
import com.pelririx.adssdk.ads.model.ads.NativeAdModel
import com.pelririx.adssdk.ads.model.ads.NoAdAvailable
import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.adapter.emailprovider.AdItem
import info.myapp.allemailaccess.adapter.emailprovider.ListItem

abstract class BaseAdAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val itemsPerAd: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val DATA_VIEW_TYPE = 0
        const val AD_VIEW_TYPE = 1
    }

    /**
     * Holds only ads of the three tracked model types, in fetch order. getAdModel hands a slot one
     * that no slot holds, so a rebuilt list reuses them; destroyAds releases them.
     */
    private var loadedAds = mutableListOf<AdModel>()
    var showAds = true

    var items = mutableListOf<ListItem>()
    var originalItems = mutableListOf<ListItem>()

    /**
     * The observer is tied to lifecycleOwner. If the application instance or avAds is null at
     * construction, no observer is set and slots are never filled this way.
     */
    init {
        AllEmailAccessApplication.getInstance()?.let { applicationInstance ->
            applicationInstance.getAvAds()?.let { adsManager: AvAds ->
                val liveAdList = adsManager.getAdList()

                liveAdList.observe(lifecycleOwner) { adList ->
                    // fill the first still loading ad slot once new ads arrive
                    if (hasLoadingAds() && adList.isNotEmpty()) {
                        // Only the first waiting slot is filled on each emission, even when
                        // several slots are waiting.
                        val loadingAdItem = items.firstOrNull { item ->
                            item is AdItem && (item.ad == null || item.ad is NoAdAvailable)
                        } as? AdItem
                        loadingAdItem?.let {
                            it.ad = fetchAd(adsManager, it)
                            notifyItemChanged(it.position)
                        }
                    }
                }
            }

        }
    }

    /**
     * Lists shorter than three items get a single ad at the top. Otherwise an ad goes in every
     * itemsPerAd positions, counting the ads already inserted. For example, with itemsPerAd 4 and
     * 5 items, ads go in at 0 (size 6) and at 4 (size 7), and the loop stops at 8, leaving three
     * data items between ads. itemsPerAd must be positive or the loop never ends.
     */
    private fun addAdsToItems() {
        if (items.size < 3) {
            items.add(0, AdItem(null, 0))
        } else {
            // the list grows with every inserted ad, so its size is checked on each pass
            var position = 0
            while (position < items.size) {
                items.add(position, AdItem(null, position))
                position += itemsPerAd
            }
        }
    }

    /**
     * Releases every tracked ad through avAds, then empties the list in any case.
     */
    private fun destroyAds() {
        loadedAds.forEach {
            AllEmailAccessApplication.getInstance()?.getAvAds()?.destroyAd(it)
        }

        loadedAds.clear()
    }

    /**
     * Takes the manager's current nativeAd and stores it on the item. Native, GAM adaptive and
     * AdMob adaptive models are also recorded in loadedAds so destroyAds can release them. Any
     * other result, such as NoAdAvailable, is returned without being tracked.
     */
    private fun fetchAd(adManager: AvAds, item: AdItem): AdModel {
        val loadedAd = adManager.getNativeAd()

        if (loadedAd is NativeAdModel) {
            loadedAds.add(loadedAd)
            item.ad = loadedAd
            return loadedAd
        } else if (loadedAd is GamAdaptiveAdModel) {
            loadedAds.add(loadedAd)
            item.ad = loadedAd
            return loadedAd
        } else if (loadedAd is AdMobAdaptiveAdModel) {
            loadedAds.add(loadedAd)
            item.ad = loadedAd
            return loadedAd
        }

        item.ad = loadedAd

        return loadedAd
    }

    private fun hasLoadingAds() : Boolean {
        if(items.isEmpty())
            return false
        return items.any { item ->
            item is AdItem && (item.ad == null || item.ad is NoAdAvailable)
        }
    }

    /**
     * Clears showAds so that later setData or setTempData calls insert no ads. originalItems is
     * left as it was.
     */
    fun disableAds() {
        showAds = false

        // removing ad items from the list.
        val dataItems = items.filter {
            !(it is AdItem)
        }
        items.clear()
        items.addAll(dataItems)
    }

    /**
     * Throws ClassCastException if position is not an ad slot. The ad stored on the slot's item is
     * returned. An item with no ad, or only NoAdAvailable, takes the first loaded ad that no slot
     * holds; only when there is none is a fresh ad fetched, which also appends it to loadedAds if
     * it is a tracked type.
     */
    fun getAdModel(adManager : AvAds, position: Int): AdModel {
        val adItem = items[position] as AdItem

        return try {
            // check if the ad is already loaded, and return it
            adItem.ad?.takeIf { it !is NoAdAvailable }
                ?: loadedAds.firstOrNull { ad -> items.none { it is AdItem && it.ad === ad } }?.also { adItem.ad = it }
                ?: fetchAd(adManager, adItem)
        } catch (e: Exception) {
            // fetch ad if it's not
            fetchAd(adManager, adItem)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is AdItem) AD_VIEW_TYPE else DATA_VIEW_TYPE
    }

    /**
     * Passes a copy because setData clears originalItems before adding to it. Handing over
     * originalItems itself would leave both lists empty.
     */
    fun refreshAds() {
        destroyAds()
        setData(originalItems.toList())
    }

    fun setData(data : List<ListItem>) {
        originalItems.clear()
        originalItems.addAll(data)
        setTempData(data)
    }

    /**
     * Replaces the shown items without touching originalItems, so a later refreshAds rebuilds from
     * the last setData list, not from this one.
     */
    fun setTempData(data : List<ListItem>) {
        items.clear()
        items.addAll(data)

        if (showAds) {
            addAdsToItems()
        }

        notifyDataSetChanged()
    }
}
