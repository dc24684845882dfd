/*
 * Stores the logged-in user as Gson JSON under one shared-preferences key and derives login state
 * and profile fields from it. When no user is stored, the getters return defaults. Every getter
 * re-reads and re-parses storage. Login saves the user, then starts an asynchronous account-info
 * request whose response merges credit, VIP, new-customer, order-count and points into the stored
 * user. Logout only removes the key.
 */
package com.talretor.app_android.manager

import com.talretor.app_android.model.user.UserModel
import com.talretor.app_android.network.ApiClient
import com.talretor.app_android.response.AccountInfoGetResponse
import com.talretor.app_android.service.AccountInfoGetService
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserManager {

    private val SHAREDPREFERENCES_KEY_USER = "app.user"

    fun loginUser(user: UserModel):Boolean {
        this.saveUser(user)
        // saveUser must come first because the response callback reads the stored user back; the
        // call returns before the request finishes, so true does not mean the profile is
        // refreshed.
        this.fetchUserInfo()
        return true
    }

    fun logoutUser():Boolean {
        ShareManager().remove(SHAREDPREFERENCES_KEY_USER)
        return true
    }

    fun getCurrentUser():UserModel? {
        val userJson = ShareManager().get(SHAREDPREFERENCES_KEY_USER)
        if(!userJson.isNullOrEmpty()){
            val gson = Gson()
            val user = gson.fromJson(userJson, UserModel::class.java)
            return user
        }else {
            return null
        }
    }

    fun isLogin():Boolean {
        val user = this.getCurrentUser()
        if(user == null) {
            return false
        }else {
            return true
        }
    }

    fun saveUser(user: UserModel) {
        val gson = Gson()
        val userJson = gson.toJson(user, UserModel::class.java)
        ShareManager().put(SHAREDPREFERENCES_KEY_USER, userJson)
    }

    fun isNewCustomer():Boolean{
        val user = this.getCurrentUser()
        if (user != null) {
            return user.new_customer
        } else {
            // A visitor with no stored user counts as a new customer.
            return true
        }
    }

    val customerID: Int get() {
        val user = this.getCurrentUser()
        if(user != null) {
            return user.id
        }else {
            // 0 is returned when nobody is logged in.
            return 0
        }
    }

    val credit: Double get() {
        val user = this.getCurrentUser()
        if(user != null) {
            return user.credit
        }else{
            return 0.0
        }
    }

    fun isVIP():Boolean {
        val user = this.getCurrentUser()
        if(user != null) {
            return user.isVIP
        }else{
            return false
        }
    }

    fun fetchUserInfo(){

        val service = ApiClient.getApiClient().create(AccountInfoGetService::class.java)
        val req = service.fetchUserInfo()

        req.enqueue(object : Callback<AccountInfoGetResponse> {
            override fun onResponse(
                call: Call<AccountInfoGetResponse>,
                response: Response<AccountInfoGetResponse>
            ) {

                val serverResp = response.body()
                val code = response.code()
                // Only an HTTP 200 with a parsed body is merged. commonSuccess hides the HUD and,
                // on result code 402, logs out first, so the lookup below finds no user and the
                // update is skipped.
                if (code == 200 && serverResp != null) {
                    servicesManager.commonSuccess(response.code(), serverResp.code)
                    val user = userManager.getCurrentUser()
                    if(user != null) {
                        user.credit = serverResp.data.credit
                        user.isVIP = serverResp.data.vip
                        user.new_customer = serverResp.data.new_customer
                        user.order_count = serverResp.data.order_count
                        user.points = serverResp.data.points
                        saveUser(user)
                    }
                }
            }

            override fun onFailure(call: Call<AccountInfoGetResponse>, t: Throwable) {
                servicesManager.commonError(t)
            }

        })
    }

}

val userManager = UserManager()
