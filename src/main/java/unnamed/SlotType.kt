/*
 * Two slot kinds, with ordinals PRIMARY = 0 and SECONDARY = 1.
 */
package unnamed

enum class SlotType {
    PRIMARY,
    SECONDARY
}

/** The provider slot of the ads debug screens. */
typealias AdVariant = SlotType
