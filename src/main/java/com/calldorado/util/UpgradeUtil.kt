package com.calldorado.util

import android.content.Context
import com.calldorado.CalldoradoApplication
import com.calldorado.util.workmanagers.CalldoradoCommunicationCoroutineWorker
import com.calldorado.util.workmanagers.NetworkWorkManagerUtils.CalldoradoCommunicationStartCommand

/** Install and upgrade facts, and the server to talk to. */
object UpgradeUtil {
    const val TAG = "UpgradeUtil"

    @JvmStatic
    fun getHost(context: Context): String = context.packageName

    /** The server address the pointer selects, or the default server. */
    @JvmStatic
    fun getServerUrl(context: Context): String {
        val communication = CalldoradoApplication.getInstance(context).configs.communicationConfig
        val addresses = communication.serverAddressList
        val pointer = communication.serverAddressPointer
        return (addresses?.getOrNull(pointer) as? String) ?: CalldoradoApplication.defaultServerUrl ?: ""
    }

    /** True when the app was updated over an earlier install. */
    @JvmStatic
    fun isUpgrade(context: Context): Boolean = context.getAppInstallTime() != context.getAppLastUpdateTime()

    /** True until the first handshake with the server. */
    @JvmStatic
    fun isFirstRun(context: Context): Boolean =
        !CalldoradoApplication.getInstance(context).configs.clientConfig.isHandshakeEstablished

    @JvmStatic
    fun requestConfigUpdate(context: Context, trigger: String) =
        CalldoradoCommunicationCoroutineWorker.enqueueWork(context, CalldoradoCommunicationStartCommand.Config(trigger))
}
