package com.galravex.statistics.constant

import com.galravex.lib.StatisRoomManager
import com.galravex.statistics.SDKConfigure
import com.galravex.statistics.request.RequestCallback
import org.json.JSONObject

/**
 * A failed event is stored for the next start, and a new STS token is fetched.
 */
class SendEventDataCallback(private val params: Map<String, Any>) : RequestCallback {
    override fun onSuccess(data: String) {}

    override fun onFailure(code: Int, msg: String) {
        StatisRoomManager.insert(JSONObject(params).toString())
        StatisManager.refreshStsToken()
    }
}

/**
 * The stored events are cleared once they are sent.
 */
class SendEventsDataCallback : RequestCallback {
    override fun onSuccess(data: String) = StatisRoomManager.deleteFound()

    override fun onFailure(code: Int, msg: String) {}
}

/**
 * Keeps the new STS token: data is {"token":"…"}.
 */
class RefreshStsTokenCallback : RequestCallback {
    override fun onSuccess(data: String) {
        SDKConfigure.mInstance.stsToken = JSONObject(data).getString("token")
    }

    override fun onFailure(code: Int, msg: String) {}
}
