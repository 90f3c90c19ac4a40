/*
 * Binds one attachment row in a RecyclerView. It shows the name, size and date, picks an icon from
 * the MIME type, and sends row taps to the AttachmentClickListener. The menu button opens a popup
 * with preview, edit, share and delete actions. Each action calls the listener and then closes the popup.
 */
package info.myapp.allemailaccess.attachments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.adapter.emailprovider.Attachment
import info.myapp.allemailaccess.adapter.emailprovider.ListItem
import info.myapp.allemailaccess.model.Utils

/**
 * The listener stays the same for the life of the holder, while the attachment passed to it
 * changes with every bind.
 */
class AttachmentsViewHolder(view: View, private val clickListener: AttachmentClickListener) : RecyclerView.ViewHolder(view) {
    private val rootView = view

    private val nameView = view.findViewById<TextView>(R.id.attachment_name)
    private val detailsView = view.findViewById<TextView>(R.id.attachment_details)
    private val iconView = view.findViewById<ImageView>(R.id.attachment_icon)
    private val menuButton = view.findViewById<ImageView>(R.id.attachment_menu)



    /**
     * Builds a new PopupWindow on every menu tap. Each click lambda captures data, so every action
     * reports the attachment that was bound when the menu was tapped.
     */
    private fun showActionsPopup(v: View, data: Attachment) {
        val context = rootView.context
        // If the inflater service is not available, the method returns and no popup is shown.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater? ?: return
        // Inflated with a null parent, so the window's size comes from the WRAP_CONTENT values
        // passed to PopupWindow below.
        val popupView = inflater.inflate(R.layout.popup_attachments_actions, null)


        // Create the PopupWindow
        val popupWindow = PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // Lets a touch outside the popup close it.
        popupWindow.isOutsideTouchable = true
        popupWindow.elevation = 6f

        popupView.findViewById<TextView>(R.id.action_preview).setOnClickListener {
            clickListener.onOpenClick(data)
            popupWindow.dismiss()
        }
        popupView.findViewById<TextView>(R.id.action_edit).setOnClickListener {
            clickListener.onRenameClick(data)
            popupWindow.dismiss()
        }

        popupView.findViewById<TextView>(R.id.action_share).setOnClickListener {
            clickListener.onShareClick(data)
            popupWindow.dismiss()
        }
        popupView.findViewById<TextView>(R.id.action_delete).setOnClickListener {
            clickListener.onDeleteClick(data)
            popupWindow.dismiss()
        }


        // Anchors the popup below the menu button, with the horizontal offset taken from
        // Utils.getScreenBasedOffset and no vertical offset.
        popupWindow.showAsDropDown(v, Utils.getScreenBasedOffset(v.context), 0)
    }

    fun onBindView(
        data: ListItem
    ){
        // Items that are not an Attachment are skipped, so the row keeps its earlier text, icon
        // and listeners.
        if(data is Attachment){


            nameView?.text = data.fullName
            // Shows size and date as their string forms, separated by a comma and a space.
            detailsView?.text = "${data.size}, ${data.date}"

            // Listeners are set again on every bind, so a recycled row reports its current
            // attachment.
            menuButton?.setOnClickListener { v ->
                showActionsPopup(v, data)
            }


            // Checks run in order and ignore case on the MIME prefix. For example, "image/png"
            // gives graphic_file, "application/pdf" gives pdf, and a null or unmatched type gives
            // the generic badge.
            val icon = when {
                data.file.mimeType?.startsWith("video",true) == true -> {
                    R.drawable.file_video
                }
                data.file.mimeType?.startsWith("image",true) == true -> {
                    R.drawable.graphic_file
                }
                data.file.mimeType?.startsWith("audio",true) == true -> {
                    R.drawable.music_image
                }
                data.file.mimeType?.startsWith("application/pdf",true) == true -> {
                    R.drawable.pdf
                }
                else -> {
                    R.drawable.file_badge_svgrepo_com_2
                }
            }
            iconView?.setImageDrawable(ContextCompat.getDrawable(rootView.context, icon))


            itemView.setOnClickListener {
                clickListener.onOpenClick(data)
            }
        }

    }
}
