package com.calldorado.util

import android.content.Context
import com.calldorado.CalldoradoApplication

object CampaignUtil {
    /** True when the install came through a campaign: the Play referral names one. */
    @JvmStatic
    fun isCampaignActive(context: Context): Boolean {
        val referral = CalldoradoApplication.getInstance(context).configs.communicationConfig.googlePlayReferral
        return !referral.isNullOrEmpty() && referral.contains("utm_campaign") && !referral.contains("(not set)")
    }
}
