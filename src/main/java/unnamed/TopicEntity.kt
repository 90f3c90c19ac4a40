/*
 * Room entity holding a topic id and its topic name.
 */
package unnamed

import androidx.room.Entity

@Entity
class TopicEntity(
    val topicId: String,
    val topicName: String,
)
