package com.calldorado.util.xml

import android.content.Context
import com.calldorado.CalldoradoApplication

/**
 * The XML the server sent last, by id (xlid, "0" for none); kept in the private "cdo_xml" file.
 */
class XMLAttributes private constructor(context: Context) {

    private val prefs = context.getSharedPreferences("cdo_xml", Context.MODE_PRIVATE)

    val xlid: String get() = prefs.getString("xlid", "0") ?: "0"

    /** Marks a new XML as loaded for the SDK's screens. */
    fun applyReply(context: Context, xml: CalldoradoXML) {
        CalldoradoApplication.getInstance(context).configs.communicationConfig.setNewXmlLoaded(true)
    }

    fun saveReply(xml: CalldoradoXML) {
        prefs.edit().putString("xlid", xml.xlid).putString("xml", xml.xml).apply()
    }

    companion object {
        @Volatile
        private var instance: XMLAttributes? = null

        @JvmStatic
        fun get(context: Context): XMLAttributes =
            instance ?: synchronized(this) { instance ?: XMLAttributes(context.applicationContext).also { instance = it } }
    }
}
