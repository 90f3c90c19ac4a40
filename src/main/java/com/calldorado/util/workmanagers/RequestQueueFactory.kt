/*
 * Creates and starts a Volley request queue that caches responses on disk. Its network calls go
 * through LoggingNetwork, which wraps a HurlStack-backed BasicNetwork and is driven by the debug
 * config's network log setting.
 */
package com.calldorado.util.workmanagers

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import com.calldorado.CalldoradoApplication
import unnamed.LoggingNetwork
import unnamed.NetworkLogWriter

object RequestQueueFactory {

    fun createRequestQueue(context: Context): RequestQueue {

        val cache = DiskBasedCache(context.cacheDir, 20 * 1024 * 1024) // 20MB
        val network = BasicNetwork(HurlStack())

        val logWriter = NetworkLogWriter(context)
        val requestQueue = RequestQueue(
            cache,
            LoggingNetwork(
                network,
                logWriter,
                CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().getNetworkLogSetting(),
                1500 * 1000
            )

        )
        // Volley dispatches nothing until start() runs; each call to this method creates and
        // starts a separate queue.
        requestQueue.start()
        return requestQueue
    }
}
