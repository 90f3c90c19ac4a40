/*
 * Holds the body bytes, status code, status message and sorted headers of one HTTP reply. equals
 * and hashCode are written by hand because a data class compares a ByteArray by identity. Here two
 * responses with the same bytes, status, message and headers are equal and have the same hash.
 */
package network

import java.util.TreeMap

data class ApiResponse(
    val data: ByteArray,
    val status: Int,
    val message: String,
    val respHeaders: TreeMap<String, String>
) {
    // The byte array is compared by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class check rejects subclasses. The is check after it only lets the compiler
        // smart-cast other.
        if (javaClass != other?.javaClass) return false
        if (other !is ApiResponse) return false
        if (!data.contentEquals(other.data)) return false
        if (status != other.status) return false
        if (message != other.message) return false
        return respHeaders == other.respHeaders
    }

    override fun hashCode(): Int {
        var result = data.contentHashCode()
        result = 31 * result + status
        result = 31 * result + message.hashCode()
        result = 31 * result + respHeaders.hashCode()
        return result
    }

    override fun toString(): String {
        // contentToString prints the bytes as a list of numbers, for example [104, 105], rather
        // than the array's identity.
        return "Response(data=${data.contentToString()}, status=$status, message=$message, respHeaders=$respHeaders)"
    }
}
