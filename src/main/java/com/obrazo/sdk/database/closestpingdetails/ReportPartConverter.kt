/*
 * Converters of PingDetailsReport's parts: a part is written as its JSON text and read back from
 * it; null stays null both ways.
 */
package com.obrazo.sdk.database.closestpingdetails

import androidx.room.TypeConverter
import org.json.JSONObject

open class ReportPartConverter {
    @TypeConverter
    fun convertToDatabaseColumn(part: JSONObject?): String? = part?.toString()

    @TypeConverter
    fun convertToEntityAttribute(column: String?): JSONObject? = column?.let(::JSONObject)
}

class AppConverter : ReportPartConverter()

class ConfigConverter : ReportPartConverter()

class DeviceConverter : ReportPartConverter()

class ServerSelectionResultConverter : ReportPartConverter()
