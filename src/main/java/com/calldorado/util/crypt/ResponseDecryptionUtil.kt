/*
 * Pulls an encrypted payload out of an HTML-wrapped server reply and decrypts it. The text inside
 * the first body element is trimmed, Base64-decoded and passed to EncryptionUtil.decrypt. A null
 * or empty reply, a missing body, or any exception is logged and returns null rather than
 * propagating.
 */
package com.calldorado.util.crypt

import com.pelririx.logging.sdk.ALog
import com.calldorado.util.Base64Util
import com.calldorado.util.EncryptionUtil
import java.io.UnsupportedEncodingException
import java.util.regex.Pattern

object ResponseDecryptionUtil {
    private const val TAG = "ResponseDecryptionUtil"

    // Extracts the content between <body> tags
    private fun extractBodyContent(htmlResponse: String): String? {
        // Matches any opening body tag regardless of attributes
        val bodyPattern = Pattern.compile(
            "<body[^>]*>(.*?)</body>",
            Pattern.CASE_INSENSITIVE or Pattern.DOTALL
        )

        val matcher = bodyPattern.matcher(htmlResponse)
        // find() takes only the first match, and the lazy group stops at the first closing tag, so
        // "<BODY id=x>ab</body>c</body>" yields "ab"; DOTALL lets the payload span several lines.
        return if (matcher.find()) {
            matcher.group(1)
        } else {
            ALog.e(TAG, "Could not find body content in HTML response")
            null
        }
    }

    fun decryptResponse(htmlResponse: String?): String? {
        if (htmlResponse.isNullOrEmpty()) {
            ALog.e(TAG, "HTML response is null or empty")
            return null
        }

        try {
            // Extract the encrypted content from between body tags
            val bodyContent = extractBodyContent(htmlResponse)
            // An empty element such as "<body></body>" still matches with an empty group, so it is
            // rejected here as well as null.
            if (bodyContent.isNullOrEmpty()) {
                ALog.e(TAG, "No content found between body tags")
                return null
            }

            // Trim any whitespace around the content
            val encryptedData = bodyContent.trim()

            val decodedData = Base64Util.decode(encryptedData)
            val decryptedData =  EncryptionUtil.decrypt(decodedData)

            ALog.d(TAG, "Successfully decrypted response")
            return decryptedData

        } catch (e: UnsupportedEncodingException) {
            ALog.e(TAG, "Encoding error during decryption: ${e.message}")
            return null
        } catch (e: Exception) {
            ALog.e(TAG, "Error decrypting response: ${e.message}")
            return null
        }
    }
}
