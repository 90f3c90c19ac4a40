/*
 * Base for row holders that bind themselves from a position and an untyped item.
 */
package info.myapp.allemailaccess.adapter.viewHolder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun onBindView(position: Int, itemData: Any?)
}
