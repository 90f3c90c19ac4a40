package com.calldorado.util.history

import android.content.Context
import com.calldorado.CalldoradoApplication
import org.json.JSONArray
import org.json.JSONObject

/** The SDK version history of this install, kept as a JSON array in the private "cdo_history" file. */
object HistoryUtil {
    private fun prefs(context: Context) = context.getSharedPreferences("cdo_history", Context.MODE_PRIVATE)

    @JvmStatic
    fun getHistory(context: Context): HistoryList {
        val list = HistoryList()
        val array = try { JSONArray(prefs(context).getString("history", "[]")) } catch (e: Exception) { JSONArray() }
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            list.add(HistoryList.Entry(item.optString("version"), item.optLong("time")))
        }
        return list
    }

    /** Records the running SDK version unless it is the last one recorded; true when it was added. */
    @JvmStatic
    fun insertCurrentVersion(context: Context): Boolean {
        val version = CalldoradoApplication.getInstance(context).cdoVersion
        val history = getHistory(context)
        if (history.lastOrNull()?.version == version) return false
        val array = JSONArray()
        (history + HistoryList.Entry(version, System.currentTimeMillis())).forEach {
            array.put(JSONObject().put("version", it.version).put("time", it.time))
        }
        return prefs(context).edit().putString("history", array.toString()).commit()
    }

    @JvmStatic
    fun deleteHistory(context: Context) {
        prefs(context).edit().remove("history").apply()
    }

    /** True when the first SDK version this install ran is below the given one (dotted numbers). */
    @JvmStatic
    fun isBelowVersion(context: Context, version: String): Boolean {
        val first = getHistory(context).firstOrNull()?.version ?: return false
        val a = first.split(".").map { it.toIntOrNull() ?: 0 }
        val b = version.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return x < y
        }
        return false
    }
}
