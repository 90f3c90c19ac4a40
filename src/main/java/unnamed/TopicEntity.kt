/*
 * Room entity holding a topic id and its topic name.
 */
package unnamed

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class TopicEntity(
    @PrimaryKey
    val topicId: String,
    val topicName: String,
)
