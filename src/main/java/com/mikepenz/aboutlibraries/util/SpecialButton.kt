/*
 * Defines three constants whose ordinals run 0 to 2 in declaration order.
 */
package com.mikepenz.aboutlibraries.util

public enum class SpecialButton {
    SPECIAL1,
    SPECIAL2,
    SPECIAL3
}
