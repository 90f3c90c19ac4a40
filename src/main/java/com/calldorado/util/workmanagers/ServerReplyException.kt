/*
 * Exception carrying a server return code and error text.
 */
package com.calldorado.util.workmanagers

class ServerReplyException(val returnCode: Int, val errorString: String) : RuntimeException()
