/*
 * Handles Firebase Cloud Messaging callbacks: a message with a data payload enqueues a one-time
 * WorkManager job running DkkFirebaseMessagingWorker, and a notification payload is only logged. A
 * refreshed token goes to sendRegistrationToServer, which only writes a log line. sendNotification
 * builds a notification that opens MainActivity, creating its channel first on Android O and
 * later.
 */
package com.talretor.app_android.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.talretor.app_android.R
import com.talretor.app_android.function.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class DkkFirebaseMessagingService: FirebaseMessagingService()  {

    companion object {
        private const val TAG = "MyFirebaseMsgService"
    }

    /**
     * The two checks are independent, so a message with both a data and a notification payload
     * schedules the job and also logs the body.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: ${remoteMessage.from}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            scheduleJob()
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Log.d(TAG, "111111.Message Notification Body: ${it.body}")
        }
    }

    /**
     * Called when the FCM registration token is generated or updated.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token")

        sendRegistrationToServer(token)
    }

    /**
     * Schedule a job using WorkManager.
     */
    private fun scheduleJob() {
        // The request has no input data or constraints, so the worker receives nothing from the
        // message and can run as soon as WorkManager allows.
        val work = OneTimeWorkRequest.Builder(DkkFirebaseMessagingWorker::class.java)
            .build()
        WorkManager.getInstance().beginWith(work).enqueue()
    }

    private fun handleNow() {
        Log.d(TAG, "Short lived task is done.")
    }

    private fun sendRegistrationToServer(token: String?) {
        Log.d(TAG, "sendRegistrationTokenToServer()")
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private fun sendNotification(messageBody: String?) {
        // With CLEAR_TOP, if MainActivity is already in the task the activities above it are
        // finished instead of stacking a new copy on top.
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
            PendingIntent.FLAG_MUTABLE)

        // The same channel id goes to the builder and to the channel created below; they must
        // match for the notification to appear on Android O and later.
        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.daikoku_icon)
            .setContentTitle(getString(R.string.fcm_message))
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT)
            // Creating a channel whose id already exists leaves the existing channel in place, so
            // repeating this for every notification does not add channels.
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed ID of 0 makes each new notification replace the previous one instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }
}
