/*
 * Binding is delegated: each row's holder receives its position and item and fills its own views,
 * so subclasses supply only holders and a diff callback.
 */
package info.myapp.allemailaccess.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import info.myapp.allemailaccess.adapter.viewHolder.BaseAdapterViewHolder

/** A ListAdapter whose holders bind themselves from their row's item. */
abstract class BaseListAdapter<T>(diffCallback: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, BaseAdapterViewHolder>(diffCallback) {

    override fun onBindViewHolder(holder: BaseAdapterViewHolder, position: Int) {
        holder.onBindView(position, getItem(position))
    }
}
