package com.galravex.statistics.request

import com.galravex.statistics.SDKConfigure
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * What a statistics request answers, on the requests' thread.
 */
interface RequestCallback {
    fun onSuccess(data: String)
    fun onFailure(code: Int, msg: String)
}

/**
 * A JSON post to a path of the statistics server. The requests run one at a time, in order.
 * Parsed answers are {"code":0,"msg":"…","data":…} and hand on data; unparsed ones the raw body.
 */
open class StatisRequest(private val path: String) {
    private var isParse = true
    private var callback: RequestCallback? = null

    fun setIsParse(isParse: Boolean) {
        this.isParse = isParse
    }

    fun setCallback(callback: RequestCallback) {
        this.callback = callback
    }

    fun sendPostJsonRequest(body: Any) = post(path, JSONObject.wrap(body).toString(), null)

    protected fun post(path: String, body: String, token: String?) = executor.execute {
        try {
            val connection = URL(SDKConfigure.mInstance.server + path).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8")
                if (token != null) connection.setRequestProperty("X-Sts-Token", token)
                connection.outputStream.use { it.write(body.toByteArray()) }
                val answer = connection.inputStream.use { String(it.readBytes()) }
                val json = if (isParse) JSONObject(answer) else null
                val code = json?.optInt("code", -1) ?: 0
                if (code != 0) callback?.onFailure(code, json!!.optString("msg"))
                else callback?.onSuccess(json?.optString("data") ?: answer)
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            callback?.onFailure(-1, e.toString())
        }
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
    }
}
