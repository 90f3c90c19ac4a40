/*
 * Callback through which a tapped row's item reaches its handler.
 */
package info.myapp.allemailaccess.adapter.emailprovider

interface EmailProvidersClickListener {
    fun onItemClicked(item: ListItem)
}
