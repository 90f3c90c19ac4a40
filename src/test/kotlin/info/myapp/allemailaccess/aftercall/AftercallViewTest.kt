package info.myapp.allemailaccess.aftercall

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calldorado.Calldorado
import com.calldorado.CalldoradoApplication
import info.myapp.allemailaccess.AppTestRunner
import info.myapp.allemailaccess.DisplayWebViewActivity
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.utilities.findProviderById
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class AftercallViewTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun sendNumberCopiesItAndOffersTheChosenProvidersPages() {
        app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit().putString("selectedEmails", "1,0").commit()
        CalldoradoApplication.getInstance(app).phoneStateData.setPhoneNumber("+4512345678")

        app.sendBroadcast(Intent("android.intent.action.PHONE_STATE"))
        shadowOf(Looper.getMainLooper()).idle()
        val card = Calldorado.aftercallView as AftercallView
        assertTrue(card.shouldShow())

        card.rootView.findViewById<View>(R.id.sendNumberConstraintLayout).performClick()
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        assertEquals("+4512345678", clipboard.primaryClip!!.getItemAt(0).text)

        val dialog = ShadowDialog.getLatestDialog() as ChooseEmailDialog
        val rows = dialog.findViewById<RecyclerView>(R.id.idRVCourse)
        assertEquals(2, rows.adapter!!.itemCount)
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.container).performClick()

        val page = shadowOf(app).nextStartedActivity
        assertEquals(DisplayWebViewActivity::class.java.name, page.component?.className)
        assertEquals(findProviderById(1)!!.url, page.getStringExtra("Url"))
        assertEquals("aftercall", page.getStringExtra("aftercall"))
    }
}
