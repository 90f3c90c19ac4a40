/*
 * Holds a source name and headline URL as a serializable value whose equality and hash both use
 * both fields, so equal items collapse in sets and map keys.
 */
package unnamed

import java.io.Serializable

/**
 * This class represents a `name` and its `headlineUrl`.
 */
class SourceItem(
    private var sourceName: String, private var sourceHeadlineUrl: String
) : Serializable {
    fun getSourceHeadlineUrl(): String {
        return sourceHeadlineUrl
    }

    fun getSourceName(): String {
        return sourceName
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SourceItem) return false

        val sourceItem  = other as SourceItem?
        if (sourceName != sourceItem!!.sourceName) return false
        if (sourceHeadlineUrl != sourceItem.sourceHeadlineUrl) return false

        return true
    }

    /**
     * Combines the field hashes as 31 * name hash + URL hash, which keeps it consistent with
     * equals.
     */
    override fun hashCode(): Int {
        var result = sourceName.hashCode()
        result = 31 * result + sourceHeadlineUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "SourceItemKotlin(sourceName=$sourceName, sourceHeadlineUrl=$sourceHeadlineUrl)"
    }
}
