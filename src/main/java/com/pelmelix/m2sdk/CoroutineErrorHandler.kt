/*
 * Exception handlers of AppCoroutines' scopes: an uncaught failure is logged with the name of the
 * coroutine it came from. ErrorScopeExceptionHandler serves errorScope alone, under its own
 * category.
 */
package com.pelmelix.m2sdk

import com.pelmelix.m2sdk.logger.M2SDKLogger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

open class CoroutineErrorHandler @JvmOverloads constructor(
    key: CoroutineContext.Key<*>,
    private val category: String = "COROUTINES"
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        M2SDKLogger.getLogger(category).d(context[CoroutineName]?.name.orEmpty(), "Uncaught failure: $exception")
    }
}

class ErrorScopeExceptionHandler(key: CoroutineContext.Key<*>) : CoroutineErrorHandler(key, "ERROR_SCOPE")
