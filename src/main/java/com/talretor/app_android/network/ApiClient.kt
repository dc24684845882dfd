/*
 * Builds Retrofit instances for the server host whose OkHttp client adds device, version and
 * platform headers to every request, plus a token while a user is logged in. getApiClient caches
 * one Retrofit per contentType, so the interceptor and timeouts made on the first call for a given
 * contentType are the ones that stay in use. Gson is set lenient for converting replies.
 */
package com.talretor.app_android.network

import com.talretor.app_android.config.NetConfig
import com.talretor.app_android.macro.DeviceFunction
import com.talretor.app_android.manager.userManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit

class ApiClient {
    companion object {
        /**
         * One Retrofit per contentType, built on the first getApiClient call with that contentType,
         * then shared by every later call with it.
         */
        private val retrofits = HashMap<String, Retrofit>()

        /**
         * The default empty contentType adds no Content-type header and gets its own cache entry,
         * separate from any named type.
         */
        fun getApiClient(contentType: String = ""): Retrofit {
            val gson: Gson = GsonBuilder().setLenient().create()
            val interceptor: Interceptor = object : Interceptor {
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {
                    // The URL is rebuilt unchanged and the method and body are kept, so only the
                    // headers differ from the original request.
                    val original = chain.request()

                    // Customize the request
                    val request =
                        original.newBuilder().url(original.url().newBuilder().build())
                            .method(original.method(), original.body())
                            .addHeader("charset", "UTF-8").addHeader("platform", "Android")
                            .addHeader(
                                "version",
                                "${DeviceFunction.appVersionName}.${DeviceFunction.appVersionCode}"
                            )
                            .addHeader("User-Agent", DeviceFunction.userAgent)
                            .addHeader(
                                "uuid",
                                DeviceFunction.UUID
                            )
                            .addHeader(
                                "SecretKey",
                                "YOUR_SECRET_KEY"
                            )
                    // The current user is read on each request, so a login or logout after the
                    // Retrofit is built still changes whether the token header is sent.
                    if (userManager.getCurrentUser() != null) request.addHeader("token",
                        userManager.getCurrentUser()!!
                            .token
                    )

                    if (contentType.isNotEmpty()) {
                        request.addHeader("Content-type", contentType)
                    }

                    return chain.proceed(request.build())
                }
            }
            // Read and connect timeouts are both 10 seconds; a slower server makes the call fail
            // with an IOException.
            val client: OkHttpClient = OkHttpClient.Builder().addInterceptor(interceptor)
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS).build()
            // getOrPut runs the builder only when contentType has no entry yet, so on later calls
            // the gson and client made above go unused.
            return retrofits.getOrPut(contentType) { Retrofit.Builder()
                .baseUrl(NetConfig.serverHOST)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build() }
        }
    }
}
