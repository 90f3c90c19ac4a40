/*
 * A fixed, read-only table of the fifty US states, each paired with the Boolean passed as the
 * second UsLegislationState argument. It is built once when this file's class loads and is then
 * shared by every reader.
 */
package info.myapp.allemailaccess.presentation.optin.screens.ccpa.selectstate

/**
 * Entries are in alphabetical order by name, so a screen that shows the list as-is shows it A to
 * Z. Nineteen entries carry true, for example California and Texas, and the other thirty-one, such
 * as Alabama, carry false. Names are written in full with spaces, as in "New Hampshire", so any
 * lookup must use the same spelling.
 */
val states: List<UsLegislationState> = listOf(
    UsLegislationState("Alabama", false),
    UsLegislationState("Alaska", false),
    UsLegislationState("Arizona", false),
    UsLegislationState("Arkansas", false),
    UsLegislationState("California", true),
    UsLegislationState("Colorado", true),
    UsLegislationState("Connecticut", true),
    UsLegislationState("Delaware", true),
    UsLegislationState("Florida", true),
    UsLegislationState("Georgia", false),
    UsLegislationState("Hawaii", false),
    UsLegislationState("Idaho", false),
    UsLegislationState("Illinois", false),
    UsLegislationState("Indiana", true),
    UsLegislationState("Iowa", true),
    UsLegislationState("Kansas", false),
    UsLegislationState("Kentucky", true),
    UsLegislationState("Louisiana", false),
    UsLegislationState("Maine", false),
    UsLegislationState("Maryland", false),
    UsLegislationState("Massachusetts", false),
    UsLegislationState("Michigan", false),
    UsLegislationState("Minnesota", true),
    UsLegislationState("Mississippi", false),
    UsLegislationState("Missouri", false),
    UsLegislationState("Montana", true),
    UsLegislationState("Nebraska", true),
    UsLegislationState("Nevada", false),
    UsLegislationState("New Hampshire", true),
    UsLegislationState("New Jersey", true),
    UsLegislationState("New Mexico", false),
    UsLegislationState("New York", false),
    UsLegislationState("North Carolina", false),
    UsLegislationState("North Dakota", false),
    UsLegislationState("Ohio", false),
    UsLegislationState("Oklahoma", false),
    UsLegislationState("Oregon", true),
    UsLegislationState("Pennsylvania", false),
    UsLegislationState("Rhode Island", true),
    UsLegislationState("South Carolina", false),
    UsLegislationState("South Dakota", false),
    UsLegislationState("Tennessee", true),
    UsLegislationState("Texas", true),
    UsLegislationState("Utah", true),
    UsLegislationState("Vermont", false),
    UsLegislationState("Virginia", true),
    UsLegislationState("Washington", false),
    UsLegislationState("West Virginia", false),
    UsLegislationState("Wisconsin", false),
    UsLegislationState("Wyoming", false)
)
