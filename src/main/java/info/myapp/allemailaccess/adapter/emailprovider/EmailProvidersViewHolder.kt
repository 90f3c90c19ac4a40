/*
 * Binds one row of the email-provider list. Each holder looks up its title, icon and clickable
 * container once. On every bind it sends row clicks to the listener with the bound item, then
 * picks the text and image from the item's concrete type.
 */
package info.myapp.allemailaccess.adapter.emailprovider

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import info.myapp.allemailaccess.R

class EmailProvidersViewHolder(view: View, private val listener: EmailProvidersClickListener) : RecyclerView.ViewHolder(view) {

    private var name: TextView? = view.findViewById(R.id.title)
    private var photo: ImageView? = view.findViewById(R.id.icon)
    private var llitem: LinearLayout? = view.findViewById(R.id.llItem)
    fun onBindView(data: ListItem) {
        // Set on every bind, which replaces the previous listener, so a recycled row reports the
        // item it now shows rather than an earlier one.
        llitem?.setOnClickListener {
            listener.onItemClicked(data)
        }
        // Only an EmailItem supplies its own title and icon resource; the other item types show
        // fixed string and drawable resources.
        when (data) {
            is EmailItem -> {
                name?.setText(data.title)
                photo?.setImageResource(data.icon)
            }

            is ContactItem -> {
                name?.setText(R.string.contact)
                photo?.setImageResource(R.drawable.contacts)
            }

            is CallLogItem -> {
                name?.setText(R.string.call_log)
                photo?.setImageResource(R.drawable.call_log)
            }

            is EmailProviderScreen -> {
                name?.setText(R.string.generate_template)
                photo?.setImageResource(R.drawable.email_template)
            }

            is UseEmailTemplate -> {
                name?.setText(R.string.use_email_template)
                photo?.setImageResource(R.drawable.email_provider_icon)
            }
        }
    }
}
