/*
 * Lists the closed set of reasons a server exchange can fail. Each case carries a fixed typeName
 * for reporting plus whatever detail it has: a message, an HTTP code, or nothing.
 */
package com.calldorado.util.workmanagers

sealed class CommunicationFailedData(val typeName: String) {
    /**
     * Inside this class these nested names shadow the standard exception types of the same name.
     */
    data class UnknownHostException(val errorMessage: String): CommunicationFailedData("UnknownHostException")
    data class IOException(val errorMessage: String): CommunicationFailedData("IOException")
    data class Exception(val errorMessage: String): CommunicationFailedData("Exception")
    /**
     * Keeps the response status code instead of a message.
     */
    data class UnsuccessfulResponse(val networkCode: Int): CommunicationFailedData("UnsuccessfulResponse")

    /**
     * Failures without detail are singletons, so they compare equal.
     */
    data object NoBodyTagInResponse: CommunicationFailedData("NoBodyTagInResponse")
    data object EmptyResponseBody: CommunicationFailedData("EmptyResponseBody")
    data object NullDecodedReply: CommunicationFailedData("NullDecodedReply")
    data class MalformedJSON(val errorMessage: String): CommunicationFailedData("MalformedJSON")

    data class ReplyParseException(val errorMessage: String): CommunicationFailedData("ReplyParseException")
    data class TimeoutException(val errorMessage: String): CommunicationFailedData("TimeoutException")
}
