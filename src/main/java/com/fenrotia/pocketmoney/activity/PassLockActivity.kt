/*
 * Shows a four-digit passcode keypad in one of three modes chosen by an int extra: START sets a
 * new code with a second confirming entry, while CHECK and END compare the entry with the stored
 * code. All ten digit buttons share one listener that appends to passTextView and acts when the
 * fourth digit arrives. The delete button removes the last digit, or on an empty field writes the
 * lock flag and closes. The passcode and lock flag live in default shared preferences, and close()
 * finishes the screen and resets AppObjects.showLock.
 */
package com.fenrotia.pocketmoney.activity

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.fenrotia.pocketmoney.R
import com.fenrotia.pocketmoney.common.AppObjects
import com.fenrotia.pocketmoney.common.setSafeClickListener
import com.fenrotia.pocketmoney.databinding.ActivityPasslockBinding
import com.google.android.material.button.MaterialButton

class PassLockActivity : AppCompatActivity() {

    /**
     * rawValue is what travels in EXTRA_VIEW_TYPE; viewType keeps the int rather than the enum, so
     * every comparison goes through rawValue.
     */
    enum class ViewType(val rawValue: Int) {
        START(0),
        CHECK(1),
        END(2)
    }

    companion object {
        const val EXTRA_VIEW_TYPE = "com.fenrotia.pocketmoney.EXTRA_VIEW_TYPE"
    }

    /**
     * Stays START until onCreate reads the extra; close() reads it again to pick the exit
     * animation.
     */
    var viewType = ViewType.START.rawValue

    private lateinit var binding: ActivityPasslockBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPasslockBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.hide()

        // A missing extra gives START; any value other than START or END takes the code-check
        // branches below.
        viewType = intent.getIntExtra(EXTRA_VIEW_TYPE, ViewType.START.rawValue)

        // Both live across taps: after the first four digits in START, checkPass holds them and
        // checkFlg stays true until the second entry matches or fails.
        var checkFlg = false
        var checkPass = ""
        // In CHECK mode the delete button has an empty label, and the message line is visible from
        // the start.
        if (viewType == ViewType.START.rawValue || viewType == ViewType.END.rawValue) {
            binding.deleteButton.text = "キャンセル"
        } else {
            binding.deleteButton.text = ""
            binding.checkTextView.text = ""
            binding.checkTextView.visibility = View.VISIBLE
        }
        binding.deleteButton.setSafeClickListener {
            // An empty field turns the button into cancel: START writes false to the lock flag and
            // END writes true, both then close; CHECK does nothing, so it cannot be left this way.
            if (binding.passTextView.length() == 0) {
                if (viewType == ViewType.START.rawValue) {
                    // 保護をオフにする
                    setPassLock(false)
                    close()
                } else if (viewType == ViewType.END.rawValue) {
                    // 保護をオンにする
                    setPassLock(true)
                    close()
                }
                return@setSafeClickListener
            }
            val str = binding.passTextView.text.toString()
            // Drops the last digit, e.g. "123" becomes "12"; the empty case returned above, so
            // length - 1 is never negative.
            binding.passTextView.text = str.substring(0, str.length - 1)
            if (viewType == ViewType.START.rawValue) {
                // Only START puts the cancel label back when the field empties; END keeps the
                // delete label even though the button then cancels.
                if (binding.passTextView.length() == 0) {
                    binding.deleteButton.text = "キャンセル"
                }
            }
        }
        val mOnClickListener = View.OnClickListener { view ->
            val button = view as? MaterialButton ?: return@OnClickListener

            // The digit comes from the pressed button's own text, and any tap switches the delete
            // button to its delete label.
            binding.passTextView.text = binding.passTextView.text.toString() + button.text
            binding.deleteButton.text = "削除"
            // Only the fourth digit triggers a decision, and every outcome clears the field or
            // closes, so the text never grows past four.
            if (binding.passTextView.text.length == 4) {
                if (viewType == ViewType.START.rawValue) {
                    if (checkFlg) {
                        // Second entry: a match saves the code and closes; a mismatch clears both
                        // entries and vibrates, so the user starts again from the first entry.
                        if (checkPass == binding.passTextView.text.toString()) {
                            setPassCode(checkPass)
                            close()
                        } else {
                            binding.checkTextView.text = "パスワードが一致しません"
                            binding.passTextView.text = ""
                            checkPass = ""
                            checkFlg = false
                            binding.deleteButton.text = "キャンセル"
                            vibration()
                        }
                    } else {
                        // First entry: kept in checkPass, and the field is cleared for the
                        // confirming entry.
                        checkFlg = true
                        binding.checkTextView.visibility = View.VISIBLE
                        binding.checkTextView.text = "確認のため、もう一度入力してください"
                        binding.deleteButton.text = "キャンセル"
                        checkPass = binding.passTextView.text.toString()
                        binding.passTextView.text = ""
                    }
                } else {
                    // CHECK and END compare the four digits with the stored passcode; only a match
                    // closes the screen.
                    val pref = PreferenceManager.getDefaultSharedPreferences(this)
                    val passCode = pref.getString(getString(R.string.key_pass_code), "")
                    if (passCode == binding.passTextView.text.toString()) {
                        close()
                    } else {
                        binding.checkTextView.text = "パスワードが一致しません"
                        binding.passTextView.text = ""
                        // The label is emptied here in END as well as in CHECK.
                        binding.deleteButton.text = ""
                        vibration()
                    }
                }
            }
        }

        binding.oneButton.setOnClickListener(mOnClickListener)
        binding.secondButton.setOnClickListener(mOnClickListener)
        binding.threeButton.setOnClickListener(mOnClickListener)
        binding.fourButton.setOnClickListener(mOnClickListener)
        binding.fiveButton.setOnClickListener(mOnClickListener)
        binding.sixButton.setOnClickListener(mOnClickListener)
        binding.sevenButton.setOnClickListener(mOnClickListener)
        binding.eightButton.setOnClickListener(mOnClickListener)
        binding.nineButton.setOnClickListener(mOnClickListener)
        binding.zeroButton.setOnClickListener(mOnClickListener)
    }

    /**
     * Buzzes for 300 ms, using VibratorManager from Android 12 (S), VibrationEffect from Android 8
     * (O), and the deprecated duration call below that.
     */
    private fun vibration() {
        val vibrator: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(300)
        }
    }

    /**
     * The exit animation is applied only for START and END; every caller of close() also resets
     * AppObjects.showLock to false.
     */
    internal fun close() {
        finish()

        if (viewType == ViewType.START.rawValue || viewType == ViewType.END.rawValue) {
            overridePendingTransition(R.anim.splash_exit, R.anim.splash_enter)
        }
        AppObjects.showLock = false
    }

    /**
     * apply() writes asynchronously, so close() right after does not wait for the write to finish.
     */
    internal fun setPassLock(enabled: Boolean) {
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = pref.edit()
        editor.putBoolean(getString(R.string.key_pass_lock), enabled)
        editor.apply()
    }
    private fun setPassCode(code: String) {
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = pref.edit()
        editor.putString(getString(R.string.key_pass_code), code)
        editor.apply()
    }

    /**
     * The empty body makes Back do nothing, so the screen is left only through close().
     */
    override fun onBackPressed() {

    }
}
