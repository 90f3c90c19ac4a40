/*
 * The home screen's list: provider, call-log, contacts and template rows, with ad rows mixed in by
 * BaseAdAdapter every itemsPerAd rows.
 */
package info.myapp.allemailaccess.adapter.emailprovider

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.adapter.BaseAdAdapter
import info.myapp.allemailaccess.ads.AdViewHolder

class EmailProvidersAdapter(
    private val listener: EmailProvidersClickListener,
    lifecycleOwner: LifecycleOwner,
    itemsPerAd: Int
) : BaseAdAdapter(lifecycleOwner, itemsPerAd) {

    /**
     * Every view type other than AD_VIEW_TYPE gets the email_provider_item layout and a holder
     * that reports taps to listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == AD_VIEW_TYPE) {
            AdViewHolder(inflater.inflate(R.layout.ad_item_layout, parent, false), parent.context)
        } else {
            EmailProvidersViewHolder(inflater.inflate(R.layout.email_provider_item, parent, false), listener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders are told apart by class, matching the two kinds made in onCreateViewHolder.
        when (holder) {
            is EmailProvidersViewHolder -> holder.onBindView(items[position])
            is AdViewHolder -> AllEmailAccessApplication.getInstance()?.getAvAds()?.let {
                holder.bindAd(getAdModel(it, position))
            }
        }
    }
}
