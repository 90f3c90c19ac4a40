package info.myapp.allemailaccess.reminder.domain.model

import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/** A location reminder: a note shown when the user comes near a place, with an optional web mail. */
@Parcelize
data class EmailReminder(
    val id: Int = 0,
    val title: String = "",
    val content: String? = "",
    val locationTitle: String = "",
    val latitude: Double? = null,
    val longitude: Double? = null,
    val emailTitle: String? = null,
    val emailUrl: String? = null
) : Parcelable {
    @IgnoredOnParcel
    val latLng: LatLng?
        get() = if (latitude != null && longitude != null) LatLng(latitude, longitude) else null
}
