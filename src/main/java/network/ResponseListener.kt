/*
 * Receives the outcome of an ApiRequest: the server's reply, or the exception that stopped it.
 */
package network

interface ResponseListener {
    fun onResponse(response: ApiResponse?)

    fun onFailure(e: Exception?)
}
