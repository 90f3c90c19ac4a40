/*
 * Plugs into the Calldorado cleaner hook so a data-deletion request is passed to
 * ThirdParties.deleteUserData. Its Boolean result is reported back as either onAllDone or
 * onAllFail.
 */
package info.myapp.allemailaccess.helper

import android.content.Context
import com.pelririx.logging.sdk.ALog
import com.calldorado.util.third_party.CalldoradoThirdPartyCleaner
import com.calldorado.util.third_party.ThirdPartyListener

class DeleteUserDataCommunicator: CalldoradoThirdPartyCleaner() {
    override fun doCleaningWork(context: Context, thirdPartyListener: ThirdPartyListener) {
        ALog.d("CalldoradoThirdPartyCleaner", "doCleaningWork: ")

        ThirdParties.deleteUserData(context) {
            if (it)
                thirdPartyListener.onAllDone()
            else
                thirdPartyListener.onAllFail()
        }
    }
}
