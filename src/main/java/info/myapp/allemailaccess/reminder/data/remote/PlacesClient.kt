/*
 * Google Places web service (autocomplete and find-place-from-text) over OkHttp; the key comes from
 * Remote Config. Answers are parsed with Gson; a failed call throws (the view model catches it).
 * The manifest meta-data "info.myapp.allemailaccess.places.url" points it at a replacement service.
 */
package info.myapp.allemailaccess.reminder.data.remote

import android.content.Context
import android.content.pm.PackageManager
import com.google.gson.Gson
import info.myapp.allemailaccess.reminder.domain.model.AutoComplete
import info.myapp.allemailaccess.reminder.domain.model.FindPlaceResponse
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class PlacesClient(
    private val baseUrl: String = BASE_URL,
    private val client: OkHttpClient = OkHttpClient()
) {
    private val gson = Gson()

    fun autoComplete(input: String, location: String, key: String): AutoComplete? =
        get("autocomplete/json") {
            addQueryParameter("input", input)
            addQueryParameter("location", location)
            addQueryParameter("key", key)
        }?.let { gson.fromJson(it, AutoComplete::class.java) }

    fun findPlace(location: String, input: String, key: String): FindPlaceResponse? =
        get("findplacefromtext/json") {
            addQueryParameter("input", input)
            addQueryParameter("inputtype", "textquery")
            addQueryParameter("fields", "geometry")
            addQueryParameter("locationbias", "point:$location")
            addQueryParameter("key", key)
        }?.let { gson.fromJson(it, FindPlaceResponse::class.java) }

    private fun get(path: String, query: HttpUrl.Builder.() -> Unit): String? {
        val url = "$baseUrl$path".toHttpUrl().newBuilder().apply(query).build()
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            return if (response.isSuccessful) response.body?.string() else null
        }
    }

    companion object {
        const val BASE_URL = "https://maps.googleapis.com/maps/api/place/"
        private const val URL_SETTING = "info.myapp.allemailaccess.places.url"

        /** The setting's URL, else the Google service. */
        fun baseUrl(context: Context): String = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(URL_SETTING) ?: BASE_URL
    }
}
