/*
 * Parallel loads the primary and backfill providers side by side; Sequential moves to the backfill
 * once the primary has failed failThreshold times.
 */
package com.pelririx.adssdk.ads.model.ads

sealed class AdLoadingMode

object Parallel : AdLoadingMode()
object Sequential : AdLoadingMode()
