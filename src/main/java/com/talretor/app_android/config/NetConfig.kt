package com.talretor.app_android.config

/**
 * Server settings. serverHOST is the Retrofit base URL and must end with "/"; a run or test points it
 * at the server it uses before the first request (ApiClient builds its Retrofit once).
 */
object NetConfig {
    var serverHOST = "http://127.0.0.1:8080/"

    // Stripe publishable key (placeholder).
    var stripePublishableKey = "pk_test_placeholder"

    // Follows serverHOST unless set.
    var latipayCallbackURL = ""
        get() = field.ifEmpty { serverHOST + "latipay/callback/" }

    // No trailing "/": callers append "/category/<name>.png".
    fun getImageBaseURL(): String = serverHOST + "images"
}

val kApkUrl: String get() = NetConfig.serverHOST + "app.apk"
