package unnamed

/** The receiver of a result that CallbackHandler carries. */
interface ResultCallback
