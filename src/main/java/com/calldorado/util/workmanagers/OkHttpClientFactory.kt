/*
 * Builds an OkHttp client that logs network traffic through an interceptor only when debugging.
 */
package com.calldorado.util.workmanagers

import android.content.Context
import okhttp3.OkHttpClient
import unnamed.NetworkLogInterceptor
import unnamed.NetworkLogWriter

object OkHttpClientFactory {
    fun createClient(context: Context, isDebug: Boolean): OkHttpClient {
        return if (isDebug) {
            OkHttpClient.Builder()
                .addInterceptor(NetworkLogInterceptor(NetworkLogWriter(context)))
                .build()
        } else {
            // Outside debug mode the client has default settings and no interceptors.
            OkHttpClient()
        }
    }
}
