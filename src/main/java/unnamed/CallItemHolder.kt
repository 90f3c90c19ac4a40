/*
 * Holds an untyped list of items together with one optional TopicEntity.
 */
package unnamed

class CallItemHolder {
    var items: List<*>? = null
    var item: TopicEntity? = null
}
