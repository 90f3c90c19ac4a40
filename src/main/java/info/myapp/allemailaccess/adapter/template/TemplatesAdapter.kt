/*
 * Adapts a list of templates with ads mixed in. onCreateViewHolder picks the row layout from the
 * view type. onBindViewHolder gives template rows their item and gives ad rows an ad model taken
 * from the application's ad source. BaseAdAdapter holds the items and does the mixing, set up with
 * itemsPerAd and the lifecycle owner.
 */
package info.myapp.allemailaccess.adapter.template

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.adapter.BaseAdAdapter
import info.myapp.allemailaccess.ads.AdViewHolder

class TemplatesAdapter(itemsPerAd: Int, lifecycleOwner: LifecycleOwner, private val listener: TemplateClickListener): BaseAdAdapter(lifecycleOwner, itemsPerAd) {


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder) {
            is TemplatesViewHolder -> {
                // Indexes items with the raw adapter position passed in.
                holder.onBindView(items[position])
            }
            is AdViewHolder-> {
                // If the application instance or its avAds is null, the ad holder is left unbound
                // on this pass.
                AllEmailAccessApplication.getInstance()?.getAvAds()?.let {
                    holder.bindAd(getAdModel(it, position))
                }

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            // Every value other than AD_VIEW_TYPE falls through to a template row, so an unexpected
            // type still builds a TemplatesViewHolder.
            AD_VIEW_TYPE ->{
                val view = LayoutInflater.from(parent.context).inflate(R.layout.ad_item_layout,parent,false)
                AdViewHolder(view,parent.context)
            }
            else ->{
                val view = LayoutInflater.from(parent.context).inflate(R.layout.template_item,parent,false)

                TemplatesViewHolder(view,listener)
            }
        }
    }
}
