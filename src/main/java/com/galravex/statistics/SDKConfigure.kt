package com.galravex.statistics

/**
 * The statistics' settings: the server, the current STS token, and the modules that report login
 * and pay themselves.
 */
class SDKConfigure {
    var server: String = ""

    @Volatile
    var stsToken: String? = null

    var loginModule: Any? = null
    var payModule: Any? = null

    fun getLoginModuleInterface(): Any? = loginModule

    fun getPayModuleInterface(): Any? = payModule

    companion object {
        @JvmField
        val mInstance = SDKConfigure()
    }
}
