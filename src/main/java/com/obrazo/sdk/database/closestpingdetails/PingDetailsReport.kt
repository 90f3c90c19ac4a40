/*
 * One row of the PingDetailsReport table: a measurement's id and type plus its app, config,
 * device and server-selection parts, each stored as JSON text through its converter.
 */
package com.obrazo.sdk.database.closestpingdetails

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import org.json.JSONObject

@Entity
@TypeConverters(AppConverter::class, ConfigConverter::class, DeviceConverter::class, ServerSelectionResultConverter::class)
class PingDetailsReport {
    @PrimaryKey(autoGenerate = true)
    @JvmField var id: Long = 0
    @JvmField var measurementId: String? = null
    @JvmField var measurementType: String? = null
    @JvmField var app: JSONObject? = null
    @JvmField var config: JSONObject? = null
    @JvmField var device: JSONObject? = null
    @JvmField var serverSelectionResult: JSONObject? = null
}
