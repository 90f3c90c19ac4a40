package unnamed

import com.calldorado.ui.settings.data_models.SettingFlag
import org.json.JSONObject

/** One call setting of the user: the call type and its state flag. JSON: {"callType": name, "flag": value}. */
class UserSetting(val callType: CallTypeKey, val state: State) {

    class State(var flag: SettingFlag)

    fun toJson(): JSONObject = JSONObject().put("callType", callType.name).put("flag", state.flag.value)

    override fun toString() = "UserSetting(${callType.name}, ${state.flag.value})"

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject) =
            UserSetting(CallTypeKey(json.getString("callType")), State(SettingFlag(json.optInt("flag"))))
    }
}
