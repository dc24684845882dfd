/*
 * Plain value holding version rules per platform, a forced-update flag, a message and pickup
 * settings.
 */
package com.talretor.app_android.model

/**
 * Only pickup_branch_list can be reassigned, and the generated equals compares that array by
 * reference, not by contents.
 */
data class AliveModel(val id: Int,
                       val update_time: String,
                       val create_time: String,
                       val cur_version: String,
                       val forced_update: Boolean,
                       val min_version_ios: String,
                       val min_version_android: String,
                       val show_msg: String,
                       val enable_pickup: Boolean,
                       var pickup_branch_list: Array<String>)
