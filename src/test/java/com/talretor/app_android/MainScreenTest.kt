/*
 * Checks the start-up work MainActivity does besides its tabs against BackendStub, driving
 * Robolectric's clock with idleFor, idleUntil and idleRealTime, and reading results from on-screen
 * text, BackendStub, WorkManager or userManager. Remote Config is switched per launch through the
 * firebase.remoteconfig.file system property. That property lives for the whole JVM, so the test
 * that sets it clears it in a finally block. compareVersion and ApiClient are exercised directly,
 * without an activity.
 */
package com.talretor.app_android

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import backend.BackendStub
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.talretor.app_android.TestApp.hudShown
import com.talretor.app_android.TestApp.idleRealTime
import com.talretor.app_android.TestApp.idleFor
import com.talretor.app_android.TestApp.idleUntil
import com.talretor.app_android.TestApp.views
import com.talretor.app_android.TestApp.windows
import com.talretor.app_android.function.MainActivity
import com.talretor.app_android.macro.DeviceFunction
import com.talretor.app_android.macro.compareVersion
import com.talretor.app_android.manager.commonMgr
import com.talretor.app_android.manager.userManager
import com.talretor.app_android.model.user.UserModel
import com.talretor.app_android.network.ApiClient
import com.talretor.app_android.service.DkkFirebaseMessagingService
import com.talretor.app_android.service.DkkFirebaseMessagingWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody

/** What MainActivity's start does besides the tabs: Remote Config, the version check, push, the user-info refresh. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /** The views shown in every window on screen (activity, dialogs, popups). */
    private fun shown(): List<View> = windows().flatMap { views(it) }

    /**
     * Texts of every TextView in all windows. Buttons count too, because Button extends TextView,
     * so a dialog's title and its button labels can be checked with `in`.
     */
    private fun screen() = shown().filterIsInstance<TextView>().map { it.text.toString() }

    /** Starts MainActivity once the alive check has answered. */
    private fun launchAlive() {
        // Emptying the branch list first makes the wait below depend on this launch's answer, not
        // on a list left by an earlier launch.
        commonMgr.pickupBranchList = arrayOf()
        TestApp.launchMain()
        idleUntil { commonMgr.pickupBranchList.isNotEmpty() }
        // After the branches arrive, 500 ms more of idle time lets the work that follows that
        // answer run before the caller reads the screen.
        idleFor(500)
    }

    @Test
    fun maintenanceNoticeBlocksTheAppOnlyWhenRemoteConfigSaysZero() {
        launchAlive()
        // With the seeded config, no maintenance notice appears after the alive check.
        assertFalse("Maintenance Notice" in screen())

        // A one-line properties file with android_enable=0 replaces the config for the next launch
        // only.
        val console = File.createTempFile("remote_config", ".properties").apply { writeText("android_enable=0\n") }
        System.setProperty("firebase.remoteconfig.file", console.path)
        try {
            TestApp.launchMain()
            idleUntil { "Maintenance Notice" in screen() }
            (shown().first { it is TextView && it.text == "Maintenance Notice" }.parent as View).performClick()
            idleFor(1000)
            assertTrue("Application under maintenance, please try later!" in screen())
        } finally {
            System.clearProperty("firebase.remoteconfig.file")
        }
    }

    @Test
    fun forcedUpdateShowsOnlyWhenTheMinimumVersionIsHigher() {
        launchAlive()
        // The branch names come from the alive answer. With the default package version, no update
        // dialog may show.
        assertEquals(listOf("City Branch", "Albany Branch"), commonMgr.pickupBranchList.toList())
        assertFalse(screen().any { it.startsWith("New Version") })

        val app = RuntimeEnvironment.getApplication()
        // The shadow package manager lowers the installed versionName to 0.9.0, below the V1.0.0
        // that the relaunch must then show.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "0.9.0"
        launchAlive()
        idleUntil { "New Version: V1.0.0" in screen() }
        assertTrue("Please update to the latest version." in screen())
    }

    @Test
    fun tokenReachesTheBackendAndADataMessageRunsTheWorker() {
        TestApp.launchMain()
        // The Task's result is read without waiting, so the token must already be available at
        // this point.
        val token = FirebaseMessaging.getInstance().token.result
        idleUntil { BackendStub.firebaseTokenFor(DeviceFunction.UUID) == token }

        val works = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        // WorkManager tags each request with its worker's class name, so this lists every run of
        // DkkFirebaseMessagingWorker.
        fun runs() = works.getWorkInfosByTag(DkkFirebaseMessagingWorker::class.java.name).get()
        // Ids taken before the message ensure that only a run started by it can satisfy the wait.
        val before = runs().map { it.id }
        Robolectric.setupService(DkkFirebaseMessagingService::class.java)
            .onMessageReceived(RemoteMessage("sender", mapOf("order" to "1001"), "body"))
        idleUntil { runs().any { it.id !in before && it.state == WorkInfo.State.SUCCEEDED } }
    }

    @Test
    fun storedUserFollowsTheBackendEvery3sAfter30sAndA402LogsOut() {
        val email = "customer@example.com"
        TestApp.launchMain()
        userManager.saveUser(UserModel(id = 7, email = email, token = BackendStub.tokenFor(email), isLogin = true, credit = -1.0))
        // 30 s of virtual time covers the delay before the first refresh; the stored credit must
        // then match the backend's.
        idleFor(30000)
        idleUntil { userManager.credit == BackendStub.creditOf(email) }

        // Resetting credit to -1.0 lets the next 3 s step show whether the refresh ran again.
        userManager.saveUser(userManager.getCurrentUser()!!.apply { credit = -1.0 })
        idleFor(3000)
        idleUntil { userManager.credit == BackendStub.creditOf(email) }

        // An "expired" token makes the next refresh get the 402 that logs the user out.
        userManager.saveUser(userManager.getCurrentUser()!!.apply { token = "expired" })
        idleFor(3000)
        idleUntil { !userManager.isLogin() }
    }

    @Test
    fun compareVersionIsTrueOnlyForAHigherVersionWhateverItsNumberOfParts() {
        assertTrue(compareVersion("1.0.0", "1.0.1"))
        assertTrue(compareVersion("1.9.9", "2.0.0"))
        // Parts compare as numbers: 2 < 10 makes "1.2.0" lower than "1.10.0", though as text "2"
        // sorts after "1".
        assertTrue(compareVersion("1.2.0", "1.10.0"))
        assertFalse(compareVersion("1.0.0", "1.0.0"))
        assertFalse(compareVersion("2.0.0", "1.9.9"))
        // Missing parts count as lower here: "1.0" is below "1.0.1", while "1.0.0" is not below
        // "1.0".
        assertTrue(compareVersion("1.0", "1.0.1"))
        assertFalse(compareVersion("1.0.0", "1.0"))
        assertFalse(compareVersion("", "1.0.0"))
    }

    @Test
    fun eachApiClientSendsTheContentTypeItWasAskedFor() {
        TestApp.reset()
        // The copied client gets the recording interceptor appended after its own, so it sees the
        // header they set and answers 200 itself without reaching the server.
        fun sent(contentType: String): String? {
            var seen: String? = null
            (ApiClient.getApiClient(contentType).callFactory() as OkHttpClient).newBuilder()
                .addInterceptor { chain ->
                    seen = chain.request().header("Content-type")
                    okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("")
                        .body(ResponseBody.create(null, "")).build()
                }.build()
                .newCall(Request.Builder().url(TestApp.server.url()).build()).execute()
            return seen
        }
        // An empty content type sends no Content-type header at all; a named one is sent as given.
        assertEquals(listOf(null, "application/json"), listOf(sent(""), sent("application/json")))
    }

    @Test
    fun theUserInfoRefreshStopsWhenMainActivityIsDestroyed() {
        val email = "customer@example.com"
        TestApp.reset()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // An adapter on home_top_list shows the home screen was built before the activity is torn
        // down.
        idleUntil { controller.get().findViewById<RecyclerView>(R.id.home_top_list)?.adapter != null }
        idleRealTime(1000)
        controller.pause().stop().destroy()
        userManager.saveUser(UserModel(id = 7, email = email, token = "expired", isLogin = true))
        // 33 s of virtual time plus 1.5 s of real time covers the 30 s start and one 3 s step;
        // staying logged in with an expired token shows no refresh ran after destroy.
        idleFor(33000)
        idleRealTime(1500)
        assertTrue(userManager.isLogin())
    }

    @Test
    fun anAliveCheckAnsweredWithAServerErrorClosesTheHud() {
        TestApp.reset()
        BackendStub.answerNext("alive", 500, "")
        BackendStub.answerNext("products/", 500, "")   // the cart check, the other request of a created MainActivity that closes the HUD
        // Only onCreate runs, so the HUD must close through the two failed answers alone.
        Robolectric.buildActivity(MainActivity::class.java).create()
        idleRealTime(1500)
        assertFalse(hudShown())
    }
}
