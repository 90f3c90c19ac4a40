/*
 * Turns a reply body of the stats server into its JSON text: Base64, then AES, then gzip, as the
 * requests are encoded. A body that does not decode gives "".
 */
package network

import android.util.Base64
import com.pelririx.android.stats.StatsUtils

object ResponseBodyDecoder {
    fun decode(data: ByteArray): String {
        if (data.isEmpty()) return ""
        val decoded = try {
            Base64.decode(data, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            return ""
        }
        val decrypted = StatsUtils.decryptAES(decoded) ?: return ""
        val unzipped = StatsUtils.decompressWithGZip(decrypted) ?: return ""
        return String(unzipped, Charsets.UTF_8)
    }
}
