/*
 * Drives BackupActivity under Robolectric against a "bucket" that is a temporary folder, named
 * through the pocketmoney.storage.dir system property. Before each test, FirebaseAuth's
 * currentUser is cleared by reflection and an update-info version preference is stored; the
 * property is cleared afterwards. Sign-in is simulated by answering the Google sign-in intent with
 * an Intent carrying id and idToken extras, and the expected backup path comes from a name-based
 * UUID of that token. The helpers idle the main looper several times because each asynchronous
 * step posts the next one. Assertions read the info text, button labels and visibility, Realm
 * contents and on-screen messages.
 */
package com.fenrotia.pocketmoney

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import com.fenrotia.pocketmoney.activity.BackupActivity
import com.fenrotia.pocketmoney.data.MoneyData
import com.fenrotia.pocketmoney.fragment.SettingFragment
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.UUID

/** Backup of the database file to the bucket, and its restore and delete. */
@RunWith(RobolectricTestRunner::class)
class BackupTest {
    @get:Rule
    val bucket = TemporaryFolder()

    /**
     * nameUUIDFromBytes always gives the same UUID for the same bytes, so token-1 always maps to
     * one object path. This is a getter, so it follows each test's own bucket root.
     */
    private val backupObject get() = File(bucket.root, "data/" + UUID.nameUUIDFromBytes("token-1".toByteArray()) + "/backup.realm")

    @Before
    fun signedOut() {
        // Points storage at the bucket root. The second test later swaps in a plain file to make
        // uploads fail.
        System.setProperty("pocketmoney.storage.dir", bucket.root.path)
        // A new process: nobody is signed in yet.
        FirebaseAuth::class.java.getDeclaredField("currentUser").apply { isAccessible = true }.set(FirebaseAuth.getInstance(), null)
        val app = RuntimeEnvironment.getApplication()
        // commit writes synchronously, so the value is already stored before any activity is
        // built.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(app.getString(R.string.key_update_info_version), "1.7.0").commit()
    }

    @After
    fun noBucket() {
        // Cleared so the property does not leak into other test classes running in the same JVM.
        System.clearProperty("pocketmoney.storage.dir")
    }

    // Task listeners run on the main thread, each step posting the next.
    private fun idle() = repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150)) }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Idles after each tap, because the work a button starts finishes only after several posted
     * steps.
     */
    private fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        idle()
    }

    /** Taps OK on the confirmation the tap on [id] shows. */
    private fun confirm(a: Activity, id: Int) {
        click(a, id)
        // The latest dialog is the confirmation that click just showed. OK is tapped without
        // idling, so its work is still queued when confirm returns.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /** The account picker answers the sign-in intent the button started. */
    private fun signIn(a: Activity, result: Int, data: Intent) {
        click(a, R.id.backupButton)
        // Reading nextStartedActivityForResult takes the intent off Robolectric's queue, so each
        // signIn uses up exactly one started sign-in.
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", started.intent.action)
        // Hands the result back to the activity as if the picker had closed, with data carrying
        // the account extras.
        shadowOf(a).receiveResult(started.intent, result, data)
        idle()
    }

    /**
     * Both id and token are present here; the failing test leaves out idToken to stand for a
     * picker that gave no account.
     */
    private fun account() = Intent().putExtra("id", "user-1").putExtra("idToken", "token-1")

    private fun addEntry(id: Int) = Realm.getDefaultInstance().run {
        beginTransaction()
        // The category carries the id, so entries() shows which rows survive a restore.
        createObject(MoneyData::class.java, id).apply { category = "項目$id"; date = Date(); money = -100.0 }
        commitTransaction()
    }

    private fun entries() = Realm.getDefaultInstance().where(MoneyData::class.java).findAll().map { it.category }

    @Test
    fun signInBackUpRestoreAndDeleteFromTheSettings() {
        // Reaches settings through the drawer the way a user would, then builds BackupActivity
        // from the intent started by the preference tap.
        val main = AppHost.launch().get()
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_setting))
        AppHost.settle()
        val settings = main.supportFragmentManager.findFragmentById(R.id.content_frame) as SettingFragment
        settings.findPreference<Preference>("data_backup")!!.performClick()
        val backup = Robolectric.buildActivity(BackupActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

        assertEquals("バックアップするにはGoogleアカウントでログインする必要があります。", text(backup, R.id.infoTextView))
        assertEquals("Googleアカウントでログイン", text(backup, R.id.backupButton))
        assertFalse(shown(backup, R.id.restoreButton) || shown(backup, R.id.deleteButton))
        signIn(backup, Activity.RESULT_OK, account())
        assertEquals("バックアップ", text(backup, R.id.backupButton))
        assertEquals("データなし", text(backup, R.id.infoTextView))

        addEntry(1)
        click(backup, R.id.backupButton)
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN)
        // The expected text is built from the uploaded file's own mtime and length, using
        // Locale.JAPAN and %,d grouping, so 12345 bytes reads 12,345.
        assertEquals(String.format("バックアップ日時: %s\nファイルサイズ  : %,d byte", sdf.format(Date(backupObject.lastModified())), backupObject.length()),
            text(backup, R.id.infoTextView))
        assertTrue(shown(backup, R.id.restoreButton) && shown(backup, R.id.deleteButton))

        addEntry(2)
        assertEquals(listOf("項目1", "項目2"), entries())
        // Entry 2 exists only locally, and restoring the backup made with entry 1 alone must drop
        // it.
        confirm(backup, R.id.restoreButton)
        // Runs only the task the OK queued, so the download has started but not finished when back
        // is pressed.
        shadowOf(Looper.getMainLooper()).runOneTask() // the OK: the download starts
        backup.onBackPressed()
        // Back is refused while the restore is running.
        assertFalse(backup.isFinishing)
        idle()
        // The app restarts by ending its process after this notice: Realm opens the restored file.
        assertEquals("再起動", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // Realm now reads the restored file, which holds entry 1 only.
        assertEquals(listOf("項目1"), entries())

        confirm(backup, R.id.deleteButton)
        idle()
        // The delete removed the object from the bucket.
        assertFalse(backupObject.exists())
        assertEquals("データなし", text(backup, R.id.infoTextView))
        assertFalse(shown(backup, R.id.restoreButton) || shown(backup, R.id.deleteButton))
    }

    /**
     * Looks for the message among the texts of visible views anywhere on the screen.
     */
    private fun told(a: Activity, message: String) = AppHost.visibleTexts(a).contains(message)

    @Test
    fun failedSignInUploadDownloadAndDeleteChangeNothing() {
        val backup = Robolectric.buildActivity(BackupActivity::class.java).setup().get()
        // The picker gave no account, or was cancelled.
        signIn(backup, Activity.RESULT_OK, Intent().putExtra("id", "user-1"))
        // A cancelled picker does not sign in, even when it returns a full account.
        signIn(backup, Activity.RESULT_CANCELED, account())
        assertEquals(null, FirebaseAuth.getInstance().currentUser)
        assertEquals("Googleアカウントでログイン", text(backup, R.id.backupButton))

        signIn(backup, Activity.RESULT_OK, account())
        // newFile() is a regular file, so nothing can be written under it as a folder and the
        // upload fails.
        System.setProperty("pocketmoney.storage.dir", bucket.newFile().path)
        click(backup, R.id.backupButton)
        assertTrue(told(backup, "バックアップ出来ませんでした。"))
        // A failed upload leaves no backup to restore.
        assertFalse(shown(backup, R.id.restoreButton))

        System.setProperty("pocketmoney.storage.dir", bucket.root.path)
        // With the folder back, this upload succeeds and leaves an object for the next screen to
        // find.
        click(backup, R.id.backupButton)
        // Signed in already: a new screen shows the backup at once.
        val again = Robolectric.buildActivity(BackupActivity::class.java).setup().get()
        idle()
        assertEquals("バックアップ", text(again, R.id.backupButton))
        assertTrue(text(again, R.id.infoTextView).startsWith("バックアップ日時: "))

        // The object went from the bucket since.
        backupObject.delete()
        // Restore and delete now both find no object and must report failure.
        confirm(again, R.id.restoreButton)
        idle()
        assertTrue(told(again, "復元出来ませんでした。"))
        confirm(again, R.id.deleteButton)
        idle()
        assertTrue(told(again, "削除出来ませんでした。"))
        again.onBackPressed()
        // Once nothing is running, back closes the screen, unlike during the restore above.
        assertTrue(again.isFinishing)
    }
}
