/*
 * Exposes static entry points that run lookup operations off the caller's thread. Each method
 * starts a coroutine with GlobalScope.async, gets an instance from requestedCharacterCount() and
 * calls the matching method on it, returning the result as a Deferred. These coroutines belong to
 * no lifecycle scope, so the caller must await or cancel each Deferred itself; an exception thrown
 * inside is held and rethrown by await.
 */
package com.calldorado.lookup

import android.content.Context
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

object DailyInitAppData {
    @JvmStatic
    fun requestCharacterCount(context: Context): kotlinx.coroutines.Deferred<Int> {
        return GlobalScope.async {
            // requestedCharacterCount() is called inside each coroutine, so it runs on
            // Dispatchers.Default, not the caller's thread.
            val instance = requestedCharacterCount()
            instance.characterCount(context)
        }
    }

    @JvmStatic
    fun requestDailyMix(context: Context): kotlinx.coroutines.Deferred<InAppRatingController> {
        return GlobalScope.async {
            val instance = requestedCharacterCount()
            // second parameter left at its default value
            instance.requestDailyMix(context)
        }
    }

    @JvmStatic
    fun requestDistractedDriving(
        context: Context,
        type: Int,
        bubbles: List<Any>,
        listener: SingleMsgIdentifier
    ): kotlinx.coroutines.Deferred<InAppRatingController> {
        return GlobalScope.async {
            val instance = requestedCharacterCount()
            // fourth parameter left at its default value
            instance.requestDistractedDriving(context, type, bubbles, listener = listener)
        }
    }

    @JvmStatic
    fun dropConversationsTable(context: Context): kotlinx.coroutines.Deferred<String> {
        return GlobalScope.async {
            val instance = requestedCharacterCount()
            instance.dropConversations(context)
        }
    }

    @JvmStatic
    fun countTooManyRedirects(context: Context): kotlinx.coroutines.Deferred<Int> {
        return GlobalScope.async {
            val instance = requestedCharacterCount()
            instance.countTooManyRedirects(context)
        }
    }

    /**
     * The date flag is passed on unchanged to the instance's method.
     */
    @JvmStatic
    fun countDownloadedFiles(context: Context, date: Boolean): kotlinx.coroutines.Deferred<Int> {
        return GlobalScope.async {
            val instance = requestedCharacterCount()
            instance.countDownloadedFiles(context, date)
        }
    }

    @JvmStatic
    fun countMatchedSubstrings(context: Context, date: Boolean): kotlinx.coroutines.Deferred<Int> {
        return GlobalScope.async {
            val instance = requestedCharacterCount()
            instance.countMatchedSubstrings(context, date)
        }
    }
}
