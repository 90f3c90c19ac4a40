/*
 * Works out which US state legislation notices apply to the user. getUsaLegislationUser picks a
 * time-zone group from debug overrides, or from the country ISO plus the default time zone.
 * getStatesForUser turns that group into the states to offer, adding some states only once their
 * cutoff Calendar has passed. getStateLegalTitle and getStateLegalBody then map a chosen state to
 * its localized strings. NON_LEGISLATION_STATE closes every in-US list, while OUTSIDE_USA stands
 * alone.
 */
package com.calldorado.util

import android.content.Context
import com.calldorado.CalldoradoApplication
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import unnamed.StringResources

object LegislationUtil {

    /**
     * Declaration order matters: getStatesForUser sorts by ordinal, so moving an entry changes the
     * order in which states are listed.
     */
    enum class UsaStates(val label: String) {
        CALIFORNIA("California"),
        OREGON("Oregon"),
        COLORADO("Colorado"),
        MONTANA("Montana"),
        TEXAS("Texas"),
        UTAH("Utah"),
        CONNECTICUT("Connecticut"),
        VIRGINIA("Virginia"),
        DELAWARE("Delaware"),
        IOWA("Iowa"),
        NON_LEGISLATION_STATE("None of the above"),
        NEW_HAMPSHIRE("New Hampshire"),
        NEW_JERSEY("New Jersey"),
        MARYLAND("Maryland"),
        NEBRASKA("Nebraska "),
        TENNESSEE("Tennessee "),
        MINNESOTA("Minnesota"),
        OUTSIDE_USA("");

        companion object {
            /**
             * Compares the full label ignoring case; text that matches no label maps to
             * NON_LEGISLATION_STATE instead of throwing.
             */
            fun fromLabel(text: String): UsaStates {
                return entries.firstOrNull { it.label.equals(text, true) } ?: NON_LEGISLATION_STATE
            }
        }
    }

    @JvmStatic
    fun getStateLegalTitle(context: Context, states: UsaStates): String {
        // NON_LEGISLATION_STATE and OUTSIDE_USA fall to else and get an empty title, so callers
        // must handle a blank result.
        return when (states) {
            UsaStates.CALIFORNIA -> StringResources.getInstance(context).californiaLegalTitle
            UsaStates.OREGON -> StringResources.getInstance(context).oregonLegalTitle
            UsaStates.COLORADO -> StringResources.getInstance(context).coloradoLegalTitle
            UsaStates.MONTANA -> StringResources.getInstance(context).montanaLegalTitle
            UsaStates.TEXAS -> StringResources.getInstance(context).texasLegalTitle
            UsaStates.UTAH -> StringResources.getInstance(context).utahLegalTitle
            UsaStates.CONNECTICUT -> StringResources.getInstance(context).connecticutLegalTitle
            UsaStates.VIRGINIA -> StringResources.getInstance(context).virginiaLegalTitle
            UsaStates.DELAWARE -> StringResources.getInstance(context).delawareLegalTitle
            UsaStates.IOWA -> StringResources.getInstance(context).iowaLegalTitle
            UsaStates.NEW_HAMPSHIRE -> StringResources.getInstance(context).newHampshireLegalTitle
            UsaStates.NEW_JERSEY -> StringResources.getInstance(context).newJerseyLegalTitle
            UsaStates.MARYLAND -> StringResources.getInstance(context).marylandLegalTitle
            UsaStates.NEBRASKA -> StringResources.getInstance(context).nebraskaLegalTitle
            UsaStates.TENNESSEE -> StringResources.getInstance(context).tennesseeLegalTitle
            UsaStates.MINNESOTA -> StringResources.getInstance(context).minnesotaLegalTitle
            else -> ""
        }
    }

    @JvmStatic
    fun getStateLegalBody(context: Context, states: UsaStates): String {
        // Same mapping as getStateLegalTitle, with the same empty result for the two entries that
        // are not states.
        return when (states) {
            UsaStates.CALIFORNIA -> StringResources.getInstance(context).californiaLegalBody
            UsaStates.OREGON -> StringResources.getInstance(context).oregonLegalBody
            UsaStates.COLORADO -> StringResources.getInstance(context).coloradoLegalBody
            UsaStates.MONTANA -> StringResources.getInstance(context).montanaLegalBody
            UsaStates.TEXAS -> StringResources.getInstance(context).texasLegalBody
            UsaStates.UTAH -> StringResources.getInstance(context).utahLegalBody
            UsaStates.CONNECTICUT -> StringResources.getInstance(context).connecticutLegalBody
            UsaStates.VIRGINIA -> StringResources.getInstance(context).virginiaLegalBody
            UsaStates.DELAWARE -> StringResources.getInstance(context).delawareLegalBody
            UsaStates.IOWA -> StringResources.getInstance(context).iowaLegalBody
            UsaStates.NEW_HAMPSHIRE -> StringResources.getInstance(context).newHampshireLegalBody
            UsaStates.NEW_JERSEY -> StringResources.getInstance(context).newJerseyLegalBody
            UsaStates.MARYLAND -> StringResources.getInstance(context).marylandLegalBody
            UsaStates.NEBRASKA -> StringResources.getInstance(context).nebraskaLegalBody
            UsaStates.TENNESSEE -> StringResources.getInstance(context).tennesseeLegalBody
            UsaStates.MINNESOTA -> StringResources.getInstance(context).minnesotaLegalBody
            else -> ""
        }
    }

    /**
     * PST, MST, EST and CST are zone groups; USA is a US user whose zone matched none of them.
     */
    enum class USALegislationUser {
        USA, PST, MST, EST, CST, OUTSIDE_USA
    }

    @JvmStatic
    fun getUsaLegislationUser(context: Context): USALegislationUser {
        val usaLegislationUser: USALegislationUser
        val configs = CalldoradoApplication.getInstance(context).getConfigs()

        // Debug flags are checked in a fixed order and the first one set wins, so forcing PST
        // hides any other forced zone.
        if (configs.getDebugConfig().isPstDebug()) {
            usaLegislationUser = USALegislationUser.PST
        } else if (configs.getDebugConfig().isMstDebug()) {
            usaLegislationUser = USALegislationUser.MST
        } else if (configs.getDebugConfig().isEstDebug()) {
            usaLegislationUser = USALegislationUser.EST
        } else if (configs.getDebugConfig().isCstDebug()) {
            usaLegislationUser = USALegislationUser.CST
        } else if (configs.getDebugConfig().isUsaDebug()) {
            usaLegislationUser = USALegislationUser.USA
        } else if (getCountryCode(context).lowercase(Locale.getDefault()).contains("us")) {
            val timeZone: TimeZone = TimeZone.getDefault()

            // Each zone is matched by an ID fragment or by display name. getDisplayName uses the
            // default locale and the long standard-time name, so the name test only helps in
            // English locales. For example, America/Los_Angeles gives PST and America/Phoenix
            // gives MST, while a US zone such as Pacific/Honolulu matches none and gives USA.
            if (timeZone.id.contains("Los_Angeles") || timeZone.displayName.contains("Pacific Standard Time")) {
                usaLegislationUser = USALegislationUser.PST
            } else if (timeZone.id.contains("Denver") || timeZone.id.contains("Phoenix") || timeZone.displayName.contains("Mountain Standard Time")) {
                usaLegislationUser = USALegislationUser.MST
            } else if (timeZone.id.contains("New_York") || timeZone.displayName.contains("Eastern Standard Time")) {
                usaLegislationUser = USALegislationUser.EST
            } else if (timeZone.id.contains("Chicago") || timeZone.displayName.contains("Central Standard Time")) {
                usaLegislationUser = USALegislationUser.CST
            } else {
                usaLegislationUser = USALegislationUser.USA
            }
        } else {
            usaLegislationUser = USALegislationUser.OUTSIDE_USA
        }

        return usaLegislationUser
    }

    /**
     * Cutoff Calendars are built once, when LegislationUtil is first loaded, in the default time
     * zone. Any field not set here keeps its value from that load-time clock.
     */
    private val njDate = Calendar.getInstance().apply {
        set(Calendar.YEAR, 2025)
        set(Calendar.MONTH, Calendar.JANUARY)
        set(Calendar.DAY_OF_MONTH, 15)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
    }
    private val tennesseeDate = Calendar.getInstance().apply {
        set(Calendar.YEAR, 2025)
        set(Calendar.MONTH, Calendar.JULY)
        set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
    }
    private val minnesotaDate = Calendar.getInstance().apply {
        set(Calendar.YEAR, 2025)
        set(Calendar.MONTH, Calendar.JULY)
        set(Calendar.DAY_OF_MONTH, 31)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
    }
    private val marylandDate = Calendar.getInstance().apply {
        set(Calendar.YEAR, 2025)
        set(Calendar.MONTH, Calendar.OCTOBER)
        set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
    }

    /**
     * True from the cutoff instant onward and checked on every call, so the state lists grow
     * without a restart once a cutoff passes.
     */
    private fun hasReachedDate(calendar: Calendar): Boolean {
        val current = Calendar.getInstance()
        return current.timeInMillis >= calendar.timeInMillis
    }

    /**
     * Returns a new list on each call; only EST and CST depend on the clock.
     */
    fun getStatesForUser(usaLegislationUser: USALegislationUser): List<UsaStates> {
        return when (usaLegislationUser) {
            USALegislationUser.PST -> {
                listOf(
                    UsaStates.CALIFORNIA,
                    UsaStates.OREGON,
                    UsaStates.NON_LEGISLATION_STATE
                )
            }

            // Oregon and Texas also appear in other groups, so a state can be offered under more
            // than one zone.
            USALegislationUser.MST -> {
                listOf(
                    UsaStates.COLORADO,
                    UsaStates.MONTANA,
                    UsaStates.OREGON,
                    UsaStates.TEXAS,
                    UsaStates.UTAH,
                    UsaStates.NON_LEGISLATION_STATE
                )
            }

            USALegislationUser.EST -> {
                val eastList = mutableListOf(
                    UsaStates.CONNECTICUT,
                    UsaStates.DELAWARE,
                    UsaStates.NEW_HAMPSHIRE,
                    UsaStates.VIRGINIA
                )
                if (hasReachedDate(njDate)) {
                    eastList.add(UsaStates.NEW_JERSEY)
                }
                if (hasReachedDate(marylandDate)) {
                    eastList.add(UsaStates.MARYLAND)
                }
                // sort uses the enum ordinal, not the label. With both cutoffs passed, the order
                // is Connecticut, Virginia, Delaware, New Hampshire, New Jersey, Maryland.
                // NON_LEGISLATION_STATE is added after sorting because its ordinal sits before
                // NEW_HAMPSHIRE and would otherwise land mid-list.
                eastList.sort()
                eastList.add(UsaStates.NON_LEGISLATION_STATE)
                eastList
            }

            USALegislationUser.CST -> {
                val centralList = mutableListOf(
                    UsaStates.IOWA,
                    UsaStates.NEBRASKA,
                    UsaStates.TEXAS
                )
                if (hasReachedDate(tennesseeDate)) {
                    centralList.add(UsaStates.TENNESSEE)
                }
                if (hasReachedDate(minnesotaDate)) {
                    centralList.add(UsaStates.MINNESOTA)
                }
                // By ordinal, Texas comes first, then Iowa, Nebraska and any added Tennessee and
                // Minnesota, with NON_LEGISLATION_STATE appended last.
                centralList.sort()
                centralList.add(UsaStates.NON_LEGISLATION_STATE)
                centralList
            }

            // A US user with no matched zone is offered only NON_LEGISLATION_STATE.
            USALegislationUser.USA -> {
                listOf(
                    UsaStates.NON_LEGISLATION_STATE
                )
            }

            // OUTSIDE_USA users get only the OUTSIDE_USA entry, never NON_LEGISLATION_STATE.
            USALegislationUser.OUTSIDE_USA -> {
                listOf(
                    UsaStates.OUTSIDE_USA
                )
            }
        }
    }
}
