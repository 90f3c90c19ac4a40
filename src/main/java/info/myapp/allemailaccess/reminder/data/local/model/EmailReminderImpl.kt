/*
 * Room entity for the reminder table, with mappings to and from the domain EmailReminder; both
 * directions copy the same eight fields in the same order, and the id carries across unchanged.
 */
package info.myapp.allemailaccess.reminder.data.local.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import info.myapp.allemailaccess.reminder.domain.model.EmailReminder

/** A row of the reminder table. */
@Entity(tableName = "reminder")
data class EmailReminderImpl(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Int = 0,
    @ColumnInfo(name = "title")
    val title: String,
    @ColumnInfo(name = "content")
    val content: String?,
    @ColumnInfo(name = "location_title")
    val locationTitle: String,
    @ColumnInfo(name = "latitude")
    val latitude: Double?,
    @ColumnInfo(name = "longitude")
    val longitude: Double?,
    @ColumnInfo(name = "email_title")
    val emailTitle: String?,
    @ColumnInfo(name = "email_url")
    val emailUrl: String?
) {
    /**
     * The copy is positional, so the field order here must match the EmailReminder constructor.
     */
    fun toEmailReminder() = EmailReminder(id, title, content, locationTitle, latitude, longitude, emailTitle, emailUrl)
}

/**
 * The id is kept, so a nonzero id replaces that row on insert and 0 gives a new row.
 */
fun EmailReminder.toEmailReminderImpl() =
    EmailReminderImpl(id, title, content, locationTitle, latitude, longitude, emailTitle, emailUrl)
