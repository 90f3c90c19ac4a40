/*
 * Binds one saved-template row. It chooses the label text and maps the template's icon enum to a
 * drawable. It also wires the row and its delete button to the listener. Items that are not an
 * EmailTemplate leave the row as it was.
 */
package info.myapp.allemailaccess.adapter.template

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.adapter.emailprovider.EmailTemplate
import info.myapp.allemailaccess.adapter.emailprovider.EmailTemplateIcon
import info.myapp.allemailaccess.adapter.emailprovider.ListItem

class TemplatesViewHolder(view : View, val listener: TemplateClickListener): RecyclerView.ViewHolder(view) {

    var templateTitle = view.findViewById<TextView?>(R.id.templateTitle)
    var templateIcon = view.findViewById<ImageView?>(R.id.templateIcon)
    var templateView = view.findViewById<LinearLayout?>(R.id.templateView)
    var deleteTemplate = view.findViewById<ImageView?>(R.id.deleteTemplate)


    fun onBindView(data: ListItem){
        when(data){
            is EmailTemplate -> {
                // A blank title falls back to the body. For example, title "  " with content "Hi"
                // shows "Hi", because isBlank counts whitespace-only text as blank.
                templateTitle?.text = if (data.title.isBlank()) data.content else data.title
                templateIcon?.setImageResource(
                    when(data.icon){
                        EmailTemplateIcon.SICK_NOTICE -> R.drawable.sick_notice
                        EmailTemplateIcon.OUT_OFF_OFFICE -> R.drawable.out_off_office
                        EmailTemplateIcon.DEFAULT -> R.drawable.email_item_icon
                    }
                )
                // Both listeners are set again on each bind, so a click or delete targets the
                // template shown now and not one from a recycled binding.
                templateView?.setOnClickListener {
                    listener.onItemClicked(data)
                }
                deleteTemplate?.setOnClickListener {
                    listener.onItemDeleted(data)
                }
            }
        }
    }
}
