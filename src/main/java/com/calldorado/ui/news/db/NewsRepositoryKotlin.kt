package com.calldorado.ui.news.db

import android.content.Context
import org.json.JSONArray

/** The live-news topics the user follows, kept as a JSON array in the private "cdo_news" file. */
class NewsRepositoryKotlin(context: Context) {

    private val prefs = context.getSharedPreferences("cdo_news", Context.MODE_PRIVATE)

    fun getSelectedTopics(): List<String> {
        val array = try { JSONArray(prefs.getString("selectedTopics", "[]")) } catch (e: Exception) { JSONArray() }
        return (0 until array.length()).map { array.optString(it) }
    }
}
