/*
 * Exposes device and app facts: Build fields read on each access, a stored device id, the
 * package's version name and code, and screen density. The getters that read
 * ContextManager.context throw NullPointerException if it is null, so it must be set before they
 * are used.
 */
package com.talretor.app_android.macro

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.talretor.app_android.manager.ContextManager
import com.talretor.app_android.manager.ShareManager

object DeviceFunction {

    val UUID: String
        get() {
            val context = ContextManager.context!!
            var deviceId = ShareManager().get("uuid")
            // When ShareManager returns nothing for "uuid", a random UUID is created and stored
            // under that key for later reads.
            if (deviceId == null) {
                deviceId = java.util.UUID.randomUUID().toString()
                ShareManager().put("uuid", deviceId)
            }
            return deviceId
        }

    val deviceBrand
        get() = Build.BRAND

    val deviceSDKVer: Int
        get() = Build.VERSION.SDK_INT

    val deviceBootloader
        get() = Build.BOOTLOADER

    val deviceSystemVer
        get() = Build.VERSION.RELEASE

    val deviceDisplayVer
        get() = Build.DISPLAY

    val deviceProductName
        get() = Build.PRODUCT

    val deviceBoardName
        get() = Build.BOARD

    val deviceManufacturer: String
        get() = Build.MANUFACTURER

    val buildHost
        get() = Build.HOST

    val appVersionName: String
        get() {
            val context = ContextManager.context!!
            val packageInfo: PackageInfo
            var versionName = ""
            // If the package lookup fails, an empty string is returned.
            try {
                packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                versionName = packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return versionName
        }

    val appVersionCode: Long
        get() {
            val context = ContextManager.context!!
            val versionCode: Long
            try {
                val packageInfo: PackageInfo
                // longVersionCode exists from API 28 (P); older devices widen the int versionCode,
                // so 42 becomes 42L.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                    versionCode = packageInfo.longVersionCode
                } else {
                    versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toLong()

                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                // A failed lookup reports version code 0.
                return 0

            }

            return versionCode
        }

    val screenScale: Float
        get() {
            val context = ContextManager.context!!
            // density is the dp-to-px scale, e.g. 2.0 on a 320 dpi screen, where 10 dp is 20 px.
            return context.resources.displayMetrics.density
        }

    val buildId
        get() = Build.ID

    val userAgent: String
        get() = "user-agent"


}
