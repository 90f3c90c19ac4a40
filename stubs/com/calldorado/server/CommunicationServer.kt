// Stand-in for the caller-id SDK's configuration server (not reachable from here): a small HTTP server on this
// machine that takes the client's form POST to /client (iv and req: AES/CBC with the shared key, Base64),
// keeps each decoded request, and answers {"command": {"config": <its config>}} encrypted the way the client
// reads a reply: Base64 of the IV followed by the ciphertext, inside <body></body>.
package com.calldorado.server

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

class CommunicationServer(host: String, private val key: String, private val config: JSONObject) {

    /** The decoded requests, in arrival order. */
    val requests = CopyOnWriteArrayList<JSONObject>()

    private val server = HttpServer.create(InetSocketAddress(host, 0), 0).apply {
        createContext("/client") { exchange ->
            val form = String(exchange.requestBody.readBytes(), Charsets.UTF_8).split("&")
                .mapNotNull { pair -> pair.split("=", limit = 2).takeIf { it.size == 2 } }
                .associate { (k, v) -> URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8") }
            val (status, body) = try {
                val request = JSONObject(String(
                    cipher(Cipher.DECRYPT_MODE, decode(form.getValue("iv"))).doFinal(decode(form.getValue("req"))),
                    Charsets.UTF_8
                ))
                requests.add(request)
                200 to "<html><body>${encryptReply(JSONObject().put("command", JSONObject().put("config", config)))}</body></html>"
            } catch (e: Exception) {
                400 to "bad request"
            }
            val bytes = body.toByteArray(Charsets.UTF_8)
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    val url: String get() = "http://${server.address.hostString}:${server.address.port}"

    fun stop() = server.stop(0)

    private fun decode(text: String) = Base64.getDecoder().decode(text)

    private fun cipher(mode: Int, iv: ByteArray) = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
        init(mode, SecretKeySpec(decode(key), "AES"), IvParameterSpec(iv))
    }

    private fun encryptReply(reply: JSONObject): String {
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val data = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(reply.toString().toByteArray(Charsets.UTF_8))
        return Base64.getEncoder().encodeToString(iv + data)
    }
}
