package info.myapp.allemailaccess.adapter.emailprovider

import android.text.format.DateFormat
import android.text.format.Formatter
import com.daltano.storage.media.MediaFile
import com.pelririx.adssdk.ads.model.ads.AdModel
import java.util.Date

/** A row of the provider, template and attachment lists (BaseAdAdapter mixes ads in). */
interface ListItem

/** An ad slot at a position of the list; ad stays null until an ad is fetched for it. */
class AdItem(var ad: AdModel?, val position: Int) : ListItem

/** A selected email provider: its web mail login page and logo. */
data class EmailItem(val id: Int, val title: String, val url: String, val icon: Int) : ListItem

/** The row that opens the call log. */
data object CallLogItem : ListItem

/** The row that opens the contacts. */
data object ContactItem : ListItem

/** The row that opens the provider selection (edit mode). */
data object EmailProviderScreen : ListItem

enum class EmailTemplateIcon { SICK_NOTICE, OUT_OFF_OFFICE, DEFAULT }

/** A downloaded file of the attachments screen. */
class Attachment(val file: MediaFile) : ListItem {
    /** Stable while the file keeps its name. */
    val id: String = file.fullName
    val fullName: String = file.fullName
    val baseName: String = file.baseName
    val size: String = Formatter.formatShortFileSize(file.context, file.length)
    val date: String = DateFormat.getDateFormat(file.context).format(Date(file.lastModified))
}
