/*
 * Immutable state holding the attachment rows to show.
 */
package info.myapp.allemailaccess.attachments

import info.myapp.allemailaccess.adapter.emailprovider.Attachment

data class AttachmentUIState(val attachments: List<Attachment>)
