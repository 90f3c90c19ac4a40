/*
 * Immutable record for one email provider; the region defaults to ProviderCountry.UNDEFINE when
 * omitted.
 */
package info.myapp.allemailaccess.utilities

import androidx.annotation.DrawableRes

data class EmailProvider(
    val id: Int,
    val title: String,
    val subtitle: String,
    val url: String,
    @DrawableRes val icon: Int,
    val providerCountry: ProviderCountry = ProviderCountry.UNDEFINE
)
