/*
 * Lets a signed-in user back up the app's default Realm database to Firebase Storage, restore it,
 * or delete the stored copy. onCreate builds a Google sign-in client; when no Firebase user
 * exists, the backup button starts Google sign-in, and its result is exchanged for a Firebase
 * credential. Every storage action uses the same object path built from the user's uid. Each
 * successful sign-in, backup or delete ends in getMetaData, which decides whether the restore and
 * delete buttons are shown. A visible progress bar stops closeActivity from finishing the screen,
 * and restoreFlg also blocks the back key while a restore runs.
 */
package com.fenrotia.pocketmoney.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.fenrotia.pocketmoney.R
import com.fenrotia.pocketmoney.common.alert
import com.fenrotia.pocketmoney.common.setSafeClickListener
import com.fenrotia.pocketmoney.databinding.ActivityBackupBinding
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata
import io.realm.Realm
import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BackupActivity : AppCompatActivity() {

    companion object {
        /**
         * Lazily fetched once and kept in the companion, so every instance of this screen shares
         * the same FirebaseAuth.
         */
        private val mAuth: FirebaseAuth by lazy { FirebaseAuth.getInstance() }

        private val TAG = "BackupActivity"
        /**
         * Kept in the companion but rebuilt on every onCreate, so it always holds the client from
         * the latest instance.
         */
        private var mGoogleSignInClient: GoogleSignInClient? = null

        /**
         * Set when a restore is confirmed and cleared when the download succeeds or fails;
         * onBackPressed ignores the back key while it is true.
         */
        internal var restoreFlg = false
    }

    lateinit var binding : ActivityBackupBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBackupBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        title = "データバックアップ"

        // Googleサインイン
// Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        // 前面に表示
        binding.backupProgressBar.bringToFront()

        // With no user, restore and delete stay hidden and the info text asks the user to log in;
        // with a user, getMetaData fills the info text and reveals the buttons if a backup exists.
        if (mAuth.currentUser == null) {
            binding.restoreButton.visibility = View.INVISIBLE
            binding.deleteButton.visibility = View.INVISIBLE
            binding.infoTextView.setText("バックアップするにはGoogleアカウントでログインする必要があります。")
        } else {
            binding.backupButton.setText("バックアップ")
            getMetaData()
        }

        // The same button either signs in or backs up, depending on whether Firebase has a current
        // user at the moment of the click.
        binding.backupButton.setSafeClickListener {
            if (mAuth.currentUser == null) {
                // Backup (Sign in from google account)
                mGoogleSignInClient?.let {
                    val signInIntent = it.signInIntent
                    startForResult.launch(signInIntent)
                }
            } else {
                // サインイン済み、バックアップ
                backupData()
            }
        }

        binding.restoreButton.setSafeClickListener { restoreData() }

        binding.deleteButton.setSafeClickListener { deleteData() }
    }

    /**
     * Registered in a property initializer so registration happens while the activity is
     * constructed, before it starts, as the Activity Result API requires.
     */
    private val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result?.resultCode == Activity.RESULT_OK) {
                // A cancelled sign-in (result not OK, or no data) does nothing, and an
                // ApiException is only logged, so the screen stays in its signed-out state.
                result.data?.let { data ->
                    val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                    try {
                        // Google Sign In was successful, authenticate with Firebase
                        val account = task.getResult(ApiException::class.java)
                        account?.let { firebaseAuthWithGoogle(it) }
                    } catch (e: ApiException) {
                        Log.w(TAG, "Google sign in failed", e)
                    }
                }
            }
        }

    /**
     * Turns the Google ID token, which exists because the options called requestIdToken, into a
     * Firebase credential; on success the UI moves to the signed-in state the same way onCreate
     * does.
     */
    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.id!!)

        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        mAuth.signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    // Sign in success, update UI with the signed-in user's information
                    Log.d(TAG, "signInWithCredential:success")
                    binding.backupButton.setText("バックアップ")
                    getMetaData()
                } else {
                    // If sign in fails, display a message to the user.
                    Log.w(TAG, "signInWithCredential:failure", task.exception)
                    Snackbar.make(binding.rootLayout, "ログインできませんでした。.", Snackbar.LENGTH_SHORT).show()
                }
            }
    }

    // バックアップ
    private fun backupData() {
        binding.backupProgressBar.visibility = View.VISIBLE
        // Backupデータ保存
        mAuth.currentUser?.let {
            // Writes a copy of the live database to backup.realm in filesDir; any old copy is
            // deleted first so writeCopyTo gets a fresh destination.
            val realm = Realm.getDefaultInstance()
            val file = File(filesDir.path, "backup.realm")
            file.delete()
            realm.writeCopyTo(file)
            realm.close()

            // バックアップ
            val mStorage = FirebaseStorage.getInstance()
            val stream = FileInputStream(File(file.path))
            val storageRef = mStorage.reference
            // The path data/<uid>/backup.realm is shared with getMetaData, restoreData and
            // deleteData, so each user has one backup that every upload replaces.
            val backupRef = storageRef.child("data/" + it.uid + "/" + "backup.realm")
            val uploadTask = backupRef.putStream(stream)
            uploadTask.addOnFailureListener {
                binding.backupProgressBar.visibility = View.INVISIBLE
                Snackbar.make(binding.rootLayout, "バックアップ出来ませんでした。", Snackbar.LENGTH_SHORT).show()
            }.addOnSuccessListener {
                binding.backupProgressBar.visibility = View.INVISIBLE
                Snackbar.make(binding.rootLayout, "バックアップ完了", Snackbar.LENGTH_SHORT).show()
                // Refreshes the info text so it shows the time and size of the backup just
                // uploaded.
                getMetaData()
            }
        }
    }

    fun getMetaData() {
        binding.backupProgressBar.visibility = View.VISIBLE
        mAuth.currentUser?.let {
            val mStorage = FirebaseStorage.getInstance()
            val storageRef = mStorage.reference
            val backupRef = storageRef.child("data/" + it.uid + "/" + "backup.realm")
            // On failure, for example when no object exists yet, the screen shows "no data" and
            // hides restore and delete.
            backupRef.metadata.addOnSuccessListener { metadata: StorageMetadata? ->
                // 更新日時は 1970/01/01 からのUTCミリ秒
                val d = Date(metadata!!.updatedTimeMillis)
                val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN)
                val date = sdf.format(d)
                println(date)
                // %,d groups the digits of the size, so in a locale that uses commas 1234567 is
                // shown as 1,234,567.
                binding.infoTextView.text = String.format("バックアップ日時: %s\nファイルサイズ  : %,d byte", sdf.format(d), metadata.sizeBytes)
                binding.restoreButton.visibility = View.VISIBLE
                binding.deleteButton.visibility = View.VISIBLE
                binding.backupProgressBar.visibility = View.INVISIBLE
            }.addOnFailureListener { _: Exception? ->
                binding.infoTextView.setText("データなし")
                binding.restoreButton.visibility = View.INVISIBLE
                binding.deleteButton.visibility = View.INVISIBLE
                binding.backupProgressBar.visibility = View.INVISIBLE
            }
        }
    }

    // 復旧
    private fun restoreData() {
        // The download starts only after the user confirms overwriting the existing data.
        alert("確認", "既存のデータに上書きして復元します。よろしいですか？") {
            restoreFlg = true
            binding.backupProgressBar.visibility = View.VISIBLE

            mAuth.currentUser?.let {
                // ダウンロードファイルの Reference を作成
                val mStorage = FirebaseStorage.getInstance()
                val storageRef = mStorage.reference
                val backupRef = storageRef.child("data/" + it.uid + "/" + "backup.realm")
                // The backup is downloaded to a temp file first, so a failed download leaves the
                // live database untouched; the temp file is deleted on both paths.
                val tmpFile = File.createTempFile("data", "realm")
                backupRef.getFile(tmpFile).addOnSuccessListener {
                    // 上書きコピーする
                    val realm = Realm.getDefaultInstance()
                    val file = File(realm.path)
                    tmpFile.copyTo(file, true)
                    tmpFile.delete()

                    binding.backupProgressBar.visibility = View.INVISIBLE
                    Snackbar.make(binding.rootLayout, "復元完了", Snackbar.LENGTH_SHORT).show()

                    restoreFlg = false

                    // 再起動する
                    alert("再起動", "データを復元出来たので、アプリを再起動します。") {
                        android.os.Process.killProcess(android.os.Process.myPid())
                    }
                }.addOnFailureListener {
                    tmpFile.delete()
                    binding.backupProgressBar.visibility = View.INVISIBLE
                    Snackbar.make(binding.rootLayout, "復元出来ませんでした。", Snackbar.LENGTH_SHORT).show()
                    restoreFlg = false
                }
            }
        }
    }

    private fun deleteData() {
        // After a successful delete, getMetaData runs again and its failure branch shows "no data"
        // because the object is gone.
        alert("確認", "バックアップデータを削除します。よろしいですか？") {
            binding.backupProgressBar.visibility = View.VISIBLE

            mAuth.currentUser?.let {
                // 削除するファイルの Reference を作成
                val mStorage = FirebaseStorage.getInstance()
                val storageRef = mStorage.reference
                val backupRef = storageRef.child("data/" + it.uid + "/" + "backup.realm")
                backupRef.delete().addOnSuccessListener {
                    binding.backupProgressBar.visibility = View.INVISIBLE
                    Snackbar.make(binding.rootLayout, "削除完了", Snackbar.LENGTH_SHORT).show()
                    getMetaData()
                }.addOnFailureListener {
                    binding.backupProgressBar.visibility = View.INVISIBLE
                    Snackbar.make(binding.rootLayout, "削除出来ませんでした。", Snackbar.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun closeActivity() {
        // A visible progress bar means a storage action is still running, so the request to close
        // is ignored.
        if (binding.backupProgressBar.visibility == View.VISIBLE) {
            return
        }
        // アニメーションを逆に設定
        finish()
        // The slide animations are applied after finish, for the transition away from this screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onSupportNavigateUp(): Boolean {
        closeActivity()
        // super is called even when closeActivity returned early because work was in progress.
        return super.onSupportNavigateUp()
    }

    override fun onBackPressed() {
        // During a restore, back is ignored outright; otherwise it goes through the same
        // progress-bar check as up navigation.
        if (restoreFlg) return
        closeActivity()
    }
}
