/*
 * Turns Firebase Remote Config flags into per-provider on/off switches for data partners.
 * getConfig picks one remote key per provider and wraps its Boolean in a small immutable holder.
 * Four providers are hard-wired off, with no key consulted.
 */
package info.myapp.allemailaccess.helper

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The constructor is private, so instances come only from getConfig and enabled always reflects a
 * remote value or a fixed false.
 */
class FirebaseRemoteConfigsDatapartners private constructor(val enabled: Boolean) {

    companion object {
        private const val OS_ENABLE = "os_enable"
        private const val CU_ENABLE = "cu_enabled"
        private const val OUTLOGIC_ENABLE = "outlogic_enable"
        private const val M2_ENABLE_DATA = "m2_enable_data"
        private const val M2_ENABLE_SDK = "m2_enable_sdk"
        private const val CELL_REBEL_ENABLE = "obrazo_enable"

        /**
         * Reads whatever values the shared Remote Config instance currently holds, with no fetch
         * here. A key with no fetched or default value reads as false.
         */
        fun getConfig(thirdPartyProvider: ThirdPartyConstants.Providers): FirebaseRemoteConfigsDatapartners {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            return when (thirdPartyProvider) {
                ThirdPartyConstants.Providers.OPEN_SIGNAL ->
                    FirebaseRemoteConfigsDatapartners(remoteConfig.getBoolean(OS_ENABLE))
                ThirdPartyConstants.Providers.CUEBIQ ->
                    FirebaseRemoteConfigsDatapartners(remoteConfig.getBoolean(CU_ENABLE))
                ThirdPartyConstants.Providers.OUTLOGIC ->
                    FirebaseRemoteConfigsDatapartners(remoteConfig.getBoolean(OUTLOGIC_ENABLE))
                // M2 uses the data flag here; its SDK switch is a separate key read by
                // isM2SDKEnabled.
                ThirdPartyConstants.Providers.M2 ->
                    FirebaseRemoteConfigsDatapartners(remoteConfig.getBoolean(M2_ENABLE_DATA))
                ThirdPartyConstants.Providers.OBRAZO ->
                    FirebaseRemoteConfigsDatapartners(remoteConfig.getBoolean(CELL_REBEL_ENABLE))
                ThirdPartyConstants.Providers.OOKLA -> FirebaseRemoteConfigsDatapartners(false)
                ThirdPartyConstants.Providers.TUTELA -> FirebaseRemoteConfigsDatapartners(false)
                ThirdPartyConstants.Providers.P3 -> FirebaseRemoteConfigsDatapartners(false)
                ThirdPartyConstants.Providers.TENJIN -> FirebaseRemoteConfigsDatapartners(false)
            }
        }

        fun isM2SDKEnabled(): Boolean {
            return FirebaseRemoteConfig.getInstance().getBoolean(M2_ENABLE_SDK)
        }
    }

}
