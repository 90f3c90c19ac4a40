package info.myapp.allemailaccess.helper

/** The outcome of a third-party data deletion (ThirdParties.deleteUserData). */
interface DeleteDataListener {
    fun onDeleteDataResult(isSuccess: Boolean)
}

fun DeleteDataListener.toCallback(): (Boolean) -> Unit = { isSuccess -> onDeleteDataResult(isSuccess) }
