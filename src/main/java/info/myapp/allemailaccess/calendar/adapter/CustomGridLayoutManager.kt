package info.myapp.allemailaccess.calendar.adapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/** The month grid: a fixed 7-column grid that does not scroll inside its page. */
class CustomGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun canScrollVertically(): Boolean = false
}
