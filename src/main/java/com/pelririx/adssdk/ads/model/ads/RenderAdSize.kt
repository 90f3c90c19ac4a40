/*
 * The template a native ad is rendered into.
 */
package com.pelririx.adssdk.ads.model.ads

sealed class RenderAdSize

object Banner : RenderAdSize()
