/*
 * Runs as the WorkManager job enqueued by DkkFirebaseMessagingService; doWork only logs and
 * returns success, so WorkManager marks the job finished and does not retry it.
 */
package com.talretor.app_android.service

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters

class DkkFirebaseMessagingWorker(appContext: Context, workerParams: WorkerParameters):
    Worker(appContext, workerParams) {
    companion object {
        private const val TAG = "MyWorker"
    }

    override fun doWork(): Result {
        Log.d(TAG, "Performing long running task in scheduled job")
        return Result.success()
    }
}
