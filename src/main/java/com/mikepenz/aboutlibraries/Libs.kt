/*
 * Represents parsed library and license data as immutable, serializable collections, produced by a
 * builder that takes a JSON string. withJson stores the string, and build requires it to be set,
 * passes it to parseData and destructures the result into libraries and licenses. Libraries are
 * then sorted by the lowercased name before both are wrapped as immutable collections.
 */
package com.mikepenz.aboutlibraries

import com.mikepenz.aboutlibraries.entity.Library
import com.mikepenz.aboutlibraries.entity.License
import com.mikepenz.aboutlibraries.util.parseData
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableSet
import kotlinx.serialization.Serializable

/**
 * Holds the parsed data
 */
@Serializable
public data class Libs(
    public val libraries: ImmutableList<Library>,
    public val licenses: ImmutableSet<License>
) {
    /**
     * Helper to create a new instance of the Libs class
     */
    public class Builder {
        /**
         * String json containing the data
         */
        private var json: String? = null

        /**
         * Provide the String data as input to parse the libraries
         *
         * @param stringData string data json to load containing the library info.
         * @return the `Builder` with preset values as set
         */
        public fun withJson(stringData: String?): Builder {
            // Calling withJson again replaces the earlier string; passing null clears it, so build
            // then throws IllegalStateException from checkNotNull.
            json = stringData
            return this
        }

        /**
         * Build the instance of an `Libs` object with the given configuration
         *
         * @return an instance of the `Libs` class
         */
        public fun build(): Libs {
            // ensure json data is loaded
            val json = checkNotNull(this.json) {
                "Please provide the required library data via the available APIs.\n" +
                        "Depending on the platform this can be done for example via `Libs.Builder().withJson()`.\n" +
                        "For Android there exists an `Libs.Builder().withContext(context).build()`, automatically loading the `aboutlibraries.json` file from the `raw` resources folder.\n" +
                        "When using compose or other parent modules, please check their corresponding APIs."
            }

            // parse the libraries and licenses
            val (libraries, licenses) = parseData(json)

            // Lowercasing the key makes entries whose names differ only in case sort
            // together, and sortedBy is stable, keeping their parsed order.
            return Libs(
                libraries = libraries.sortedBy { it.name.lowercase() }.toImmutableList(),
                licenses = licenses.toImmutableSet(),
            )
        }
    }
}
