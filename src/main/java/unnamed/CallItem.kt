/*
 * Room entity holding a topic id and its topic name.
 */
package unnamed

import androidx.room.Entity

@Entity
class CallItem(
    val topicId: String,
    val topicName: String,
)
