/*
 * A MapView meant to sit inside a scrolling parent. On touch-down it asks the parent to stop
 * intercepting touches, so drags pan the map instead of scrolling the page. On touch-up it lets
 * the parent intercept again. Both the dispatch path and the handling path do this, and both
 * report every event as consumed.
 */
package info.myapp.allemailaccess.reminder

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView

class MapViewInScrollView : MapView{
    constructor(context: Context): super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet
                                , defStyleAttr: Int): super(context, attributeSet, defStyleAttr)

    constructor(context: Context, options: GoogleMapOptions): super(context, options)

    /**
     * Returns true whatever the map itself returns, so the rest of the gesture keeps coming to
     * this view. A null event falls back to 0, which is ACTION_DOWN's value.
     */
    override fun dispatchTouchEvent(motionEvent: MotionEvent?): Boolean {
        when(motionEvent?.action ?: 0){
            MotionEvent.ACTION_DOWN -> {
                parent.requestDisallowInterceptTouchEvent(true)
                }

            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }

        super.dispatchTouchEvent(motionEvent)
        return true
    }

    @SuppressLint
    override fun onTouchEvent(motionEvent: MotionEvent?): Boolean {
        when(motionEvent?.action ?: 0){
            MotionEvent.ACTION_DOWN -> {
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }

        super.onTouchEvent(motionEvent)
        return true
    }
}
