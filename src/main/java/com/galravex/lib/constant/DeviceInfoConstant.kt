/*
 * Formats the device's brand, model, Android release and API level into one log line.
 */
package com.galravex.lib.constant

import android.os.Build

object DeviceInfoConstant {
    fun getDeviceInfo(): String =
        "brand=${Build.BRAND}, model=${Build.MODEL}, android=${Build.VERSION.RELEASE}, sdk=${Build.VERSION.SDK_INT}"
}
