/*
 * Binds attachment rows and ad rows for a RecyclerView, with the item list and ad models coming
 * from BaseAdAdapter. Each attachment row forwards its clicks to the given listener.
 */
package info.myapp.allemailaccess.attachments

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.adapter.BaseAdAdapter
import info.myapp.allemailaccess.adapter.emailprovider.ListItem
import info.myapp.allemailaccess.ads.AdViewHolder

class AttachmentsAdapter(
    itemsPerAd: Int,
    lifecycleOwner: LifecycleOwner,
    private val clickListener: AttachmentClickListener,
) : BaseAdAdapter(lifecycleOwner, itemsPerAd) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AttachmentsViewHolder -> {
                bindContentItem(holder, items[position])
            }
            is AdViewHolder -> {
                // An ad row stays unbound when the application instance or its native ads are not
                // available.
                AllEmailAccessApplication.getInstance()?.getAvAds()?.let {
                    holder.bindAd(getAdModel(it, position))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Any view type other than an ad's ends up as an attachment row.
            DATA_VIEW_TYPE -> createContentViewHolder(parent)
            AD_VIEW_TYPE -> AdViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_ad_banner, parent, false),
                parent.context
            )
            else -> createContentViewHolder(parent) // fallback
        }
    }

    private fun createContentViewHolder(parent: ViewGroup): AttachmentsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_attachment, parent, false)
        return AttachmentsViewHolder(view, clickListener)
    }

    private fun bindContentItem(holder: AttachmentsViewHolder, item: ListItem) {
        holder.onBindView(item)
    }
}
