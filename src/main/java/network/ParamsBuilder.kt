/*
 * A JSON object built by a block that runs with the builder as receiver and as argument, so
 * callers may write either put(..) or it.put(..). section() nests a built object under a name.
 */
package network

import org.json.JSONObject

class ParamsBuilder() : JSONObject() {

    constructor(block: ParamsBuilder.(ParamsBuilder) -> Unit) : this() {
        block(this)
    }

    fun section(block: ParamsBuilder.(ParamsBuilder) -> Unit, name: String): ParamsBuilder {
        put(name, ParamsBuilder(block))
        return this
    }
}
