package unnamed

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment

/**
 * A debug page: its layout (or -1 when the page builds its view in code), the content built on it, a hook once
 * the view exists, a refresh whenever the page shows, and its name in the page list.
 */
abstract class DebugPageFragment : Fragment() {

    protected abstract fun getLayoutId(): Int

    protected abstract fun createContentView(view: View?): View

    protected abstract fun onViewCreated(view: View)

    abstract fun getPageName(): String

    abstract fun refresh()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createContentView(getLayoutId().takeIf { it > 0 }?.let { inflater.inflate(it, container, false) })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(view)
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    /** A thin grey line between the sections of a page. */
    protected fun createSeparator(): View = View(requireContext()).apply {
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
        setBackgroundColor(Color.LTGRAY)
    }
}
