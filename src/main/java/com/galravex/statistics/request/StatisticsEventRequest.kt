package com.galravex.statistics.request

import com.galravex.statistics.SDKConfigure
import org.json.JSONObject

/**
 * Events: one at a time to the log service with the STS token, or the stored ones together.
 */
class StatisticsEventRequest : StatisRequest("events") {
    fun sendAliYunPostRequest(params: Map<String, Any>) =
        post("log", JSONObject(params).toString(), SDKConfigure.mInstance.stsToken)
}
