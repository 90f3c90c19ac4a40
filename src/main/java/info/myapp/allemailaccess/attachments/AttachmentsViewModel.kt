/*
 * Keeps the attachment list in a StateFlow and runs loading, renaming, and deleting with undo, all
 * in viewModelScope. A delete drops the item from the list and holds it for six seconds, then
 * removes the file through the use case. During that time, restoreAttachment can put it back into
 * the list, and a back press passes the held item to the delete use case at once.
 */
package info.myapp.allemailaccess.attachments

import androidx.lifecycle.viewModelScope
import com.pelririx.logging.sdk.ALog
import info.myapp.allemailaccess.adapter.emailprovider.Attachment
import info.myapp.allemailaccess.reminder.screens.base.BaseViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AttachmentsViewModel(private val attachmentsUseCase: GetAttachmentsUseCase, private val renameUseCase: RenameAttachmentUseCase, private val deleteUseCase: DeleteAttachmentUseCase) : BaseViewModel() {

    companion object{
        private val TAG = AttachmentsViewModel::class.java.simpleName
    }

    /**
     * Logs any throwable from a coroutine.
     */
    override val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        ALog.dBuilder( TAG, " Coroutines Exception: $throwable").log()
    }


    /**
     * The most recently deleted attachment, held during the undo window until restore or timeout.
     */
    private var selectedAttachment: Attachment? = null

    /**
     * Only one delete runs at a time; a new delete or a restore cancels the previous job.
     */
    private var deleteJob: Job? = null

    private val uiStateFlow = MutableStateFlow(AttachmentUIState(emptyList()))

    /**
     * Starts as an empty list until reloadAttachments fills it.
     */
    fun getUiState(): Flow<AttachmentUIState> = uiStateFlow



    fun deleteAttachment(attachment: Attachment) {
        deleteJob?.cancel()
        // A new delete ends the undo window of the item held before it.
        selectedAttachment?.let { held ->
            viewModelScope.launch(Dispatchers.IO) { deleteUseCase.deleteAttachment(held.file) }
        }
        selectedAttachment = null
        deleteJob = viewModelScope.launch {
            val attachments = uiStateFlow.value.attachments.toMutableList()
            // Matches by id, so a reloaded copy of the same item is still found.
            val index = attachments.indexOfFirst { it.id == attachment.id }
            // If the item is not listed, nothing is held and the list is left unchanged.
            if (index >= 0) {
                selectedAttachment = attachments[index]
                attachments.removeAt(index)
                uiStateFlow.value = uiStateFlow.value.copy(attachments)
            }
            // After 6000 ms (the undo window) the file is deleted and the held item cleared; a
            // cancel during this delay leaves it set for restoreAttachment.
            delay(6000L)
            withContext(Dispatchers.IO) {
                deleteUseCase.deleteAttachment(attachment.file)
            }
            selectedAttachment = null
        }
    }

    fun handleOnBackPressed() {
        viewModelScope.launch(Dispatchers.IO) {
            selectedAttachment?.let { deleteUseCase.deleteAttachment(it.file) }
        }
    }

    fun reloadAttachments() {
        viewModelScope.launch(Dispatchers.IO) {
            // Wraps each MediaFile in an Attachment and replaces the whole list.
            val items = attachmentsUseCase.getAttachments().map { Attachment(it) }
            uiStateFlow.value = uiStateFlow.value.copy(items)
        }
    }

    /**
     * [onDone] gets true once the file is renamed, false when the rename failed (a taken name is
     * not overwritten).
     */
    fun renameAttachment(attachment: Attachment, newName: String, onDone: (Boolean) -> Unit) {
        // Names that are empty or only whitespace are ignored without any call.
        if (newName.isBlank()) return
        viewModelScope.launch {
            val renamed = withContext(Dispatchers.IO) {
                runCatching { renameUseCase.renameAttachment(attachment.file, newName) }
                    .onFailure { ALog.dBuilder(TAG, " Rename failed: $it").log() }.isSuccess
            }
            // reloadAttachments starts its own coroutine, so the list refresh follows the rename
            // without being awaited.
            reloadAttachments()
            onDone(renamed)
        }
    }

    /**
     * Cancels the timer and appends the held item to the end of the list, not at its former index;
     * does nothing if no item is held.
     */
    fun restoreAttachment() {
        deleteJob?.cancel()
        selectedAttachment?.let { sa ->
            val attachments = uiStateFlow.value.attachments.toMutableList()
            attachments.add(sa)
            uiStateFlow.value = uiStateFlow.value.copy(attachments)
            selectedAttachment = null
        }
    }
}
