/*
 * Stand-in for the stats and config server (https://stats.example/stats, which can't be had): a
 * small HTTP server on 127.0.0.1. It decodes each request body as the client encodes it (Base64,
 * then AES/CBC with the IV ahead of the cipher text and a key made by SHA-256 from the shared key
 * setting, then gzip), keeps the decoded JSON, and answers in the same encoding: a config command
 * gets ret 0 with its config params, a stats upload gets ret 0, anything else ret 1. A body that
 * does not decode gets 400 Bad Request.
 */
package example.stats

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject
import kotlin.concurrent.thread

class StatsServer(key: String, private val configParams: JSONObject = JSONObject()) : Closeable {
    private val secretKey = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray()), "AES")
    private val socket = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))

    /** Every request received, decoded. */
    val received: MutableList<JSONObject> = CopyOnWriteArrayList()

    val url: String
        get() = "http://127.0.0.1:${socket.localPort}/stats"

    init {
        thread(isDaemon = true, name = "stats-server") {
            while (!socket.isClosed) {
                val client = try { socket.accept() } catch (e: Exception) { break }
                try { client.use { serve(it) } } catch (e: Exception) { /* a broken request gets no answer */ }
            }
        }
    }

    private fun serve(client: Socket) {
        val input = client.getInputStream()
        val headers = readHead(input)
        val length = headers.firstOrNull { it.startsWith("content-length:", true) }
            ?.substringAfter(':')?.trim()?.toInt() ?: 0
        val body = ByteArray(length)
        var read = 0
        while (read < length) {
            val n = input.read(body, read, length - read)
            if (n < 0) break
            read += n
        }
        val request = try { JSONObject(decode(body)) } catch (e: Exception) { null }
        request?.let { received.add(it) }
        val answer = request?.let { encode(reply(it).toString()).toByteArray() } ?: ByteArray(0)
        val status = if (request == null) "400 Bad Request" else "200 OK"
        val out = client.getOutputStream()
        out.write(("HTTP/1.1 $status\r\nContent-Type: text/plain\r\nContent-Length: ${answer.size}\r\n" +
            "Connection: close\r\n\r\n").toByteArray())
        out.write(answer)
        out.flush()
    }

    private fun reply(request: JSONObject): JSONObject = when {
        request.optJSONObject("command")?.has("config") == true ->
            JSONObject().put("command", JSONObject().put("config",
                JSONObject().put("ret", 0).put("config-params", configParams)))
        request.has("stats") -> JSONObject().put("ret", 0)
        else -> JSONObject().put("ret", 1)
    }

    private fun readHead(input: InputStream): List<String> {
        val lines = mutableListOf<String>()
        val line = StringBuilder()
        while (true) {
            val c = input.read()
            if (c < 0) break
            if (c == '\n'.code) {
                val text = line.toString().trimEnd('\r')
                if (text.isEmpty()) break
                lines.add(text)
                line.setLength(0)
            } else {
                line.append(c.toChar())
            }
        }
        return lines
    }

    private fun decode(body: ByteArray): String {
        val data = Base64.decode(body, Base64.DEFAULT)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(data, 0, 16))
        val zipped = cipher.doFinal(data, 16, data.size - 16)
        return String(GZIPInputStream(zipped.inputStream()).readBytes(), Charsets.UTF_8)
    }

    private fun encode(text: String): String {
        val zipped = ByteArrayOutputStream().also { out ->
            GZIPOutputStream(out).use { it.write(text.toByteArray(Charsets.UTF_8)) }
        }.toByteArray()
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(iv))
        return Base64.encodeToString(iv + cipher.doFinal(zipped), Base64.NO_WRAP)
    }

    override fun close() = socket.close()
}
