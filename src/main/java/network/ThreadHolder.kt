/*
 * The one background thread on which every ApiRequest runs, started on first use.
 */
package network

import android.os.HandlerThread

class ThreadHolder {
    val handlerThread: HandlerThread?
        get() = sharedThread

    private companion object {
        val sharedThread: HandlerThread by lazy {
            HandlerThread("pelririx-stats-network").apply { start() }
        }
    }
}

/**
 * Reads the stream to its end; no stream gives no bytes.
 */
fun inputStream2ByteArray(input: java.io.InputStream?): ByteArray = input?.readBytes() ?: ByteArray(0)
