/*
 * Contract for third-party tracker setup, tracking, stats and user data deletion. Deletion can
 * report back through either a listener object or a Boolean callback.
 */
package info.myapp.allemailaccess.helper

import android.content.Context
import org.json.JSONException

interface IThirdParties {

    @Throws(JSONException::class)
    fun initTrackers(context: Context)

    fun startTracking(context: Context)

    fun deleteUserData(context: Context, listener: DeleteDataListener)
    fun deleteUserData(context: Context, listener: (Boolean) -> Unit)

    fun sendStats(context: Context)

}
