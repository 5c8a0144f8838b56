/*
 * Collects one money entry (date, amount, income or expense, category), checks it and writes it to
 * Realm as a new MoneyData record. onCreate builds the view binding, shows an ad unless
 * AppObjects.deleteAdFlg is set, fills in the date and wires up every button. Both save buttons
 * run validationData and then realmSaveData. Save then closes the screen and counts the entry in
 * preferences, while continue-save clears the fields for the next entry. The category comes back
 * from ContentsListActivity through onActivityResult under REQUEST_CODE_CONTENTS.
 */
package com.fenrotia.pocketmoney.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.fenrotia.pocketmoney.R
import com.fenrotia.pocketmoney.common.AppObjects
import com.fenrotia.pocketmoney.common.setSafeClickListener
import com.fenrotia.pocketmoney.data.MoneyData
import com.fenrotia.pocketmoney.databinding.ActivityInputBinding
import com.beardedhen.androidbootstrap.api.defaults.DefaultBootstrapBrand
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import io.realm.Realm
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * お金の入力画面を管理するアクティビティ
 */
class InputActivity : Activity() {

    /**
     * Set in onCreate before any other method reads it.
     */
    private lateinit var binding: ActivityInputBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInputBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        title = "新規入力"
        // 広告表示
        if (!AppObjects.deleteAdFlg) {
            setUpAdView()
        }
        // データ初期化
        initData()
        // ボタン押下イベント登録
        setUpButtonEvent()
        // ソフトキーボード表示時は画面をリサイズする
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // 画面サイズ取得
        val display: Display? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30 and later read the display from the activity; older versions use the
            // deprecated defaultDisplay.
            this.display
        } else {
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay
        }
        val disp = Point()
        // If no display is found, disp stays at 0,0, so the height test below passes and the
        // calculator text is shown.
        display?.getRealSize(disp)
        // 画面の高さが小さければ電卓のテキストを表示する
        if (disp.y < 500) {
            binding.calcView.showCalcText()
        }
    }

    /**
     * サブ画面が終了したときの処理.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 項目一覧から戻ってきたとき
        if (requestCode == REQUEST_CODE_CONTENTS && resultCode == Activity.RESULT_OK) {
            // 入力された文字をセット
            val result = data?.getStringExtra("SELECT_CONTENTS_KEY")
            // Only an OK result for the category request changes the category field; other results
            // leave it as it was.
            binding.categoryText.setText(result)
        }
    }

    /**
     * 広告表示をセットアップする
     */
    private fun setUpAdView() {
        val adRequest = AdRequest.Builder().build()
        val slideAnim =
            AnimationUtils.loadAnimation(this, R.anim.slide_up_in)
        with(binding) {
            adView.loadAd(adRequest)
            // The ad stays hidden until onAdLoaded slides it in, so a failed load never takes up
            // space.
            adView.visibility = View.GONE

            adView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    adView.startAnimation(slideAnim)
                    adView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 画面データ初期化
     */
    private fun initData() {
        val cal = Calendar.getInstance()
        // The first date shown is AppObjects.selectDate, not today. Calendar.MONTH is zero-based,
        // so 0 is shown as 1, and the numbers are not padded.
        cal.time = AppObjects.selectDate
        val curYear = cal[Calendar.YEAR]
        val curMonth = cal[Calendar.MONTH]
        val curDay = cal[Calendar.DAY_OF_MONTH]

        binding.dateText.setText(String.format("%d/%d/%d", curYear, curMonth + 1, curDay))
    }

    /**
     * ボタン押下イベントの設定を行う
     */
    @Suppress("RedundantLambdaArrow")
    private fun setUpButtonEvent() {
        // カレンダーボタン押下イベント
        binding.calendarButton.setSafeClickListener {
            openCalendarDialog()
        }

        // 金額フォーカス変化イベント
        binding.moneyText.setOnFocusChangeListener { _, _ ->
            // 電卓を非表示
            binding.calcView.visibility = View.GONE
        }
        // calcView writes straight into moneyText. The focus listener above hides the calculator
        // whenever moneyText gains or loses focus.
        binding.calcView.editText = binding.moneyText

        // 保存ボタン押下イベント
        binding.saveButton.setSafeClickListener {
            saveData()
        }

        // 続けて入力ボタン押下イベント
        binding.continueSaveButton.setSafeClickListener {
            continueSaveData()
        }

        // キャンセルボタン押下イベント
        binding.closeButton.setSafeClickListener {
            cancel()
        }

        // 金額入力サポート
        binding.calcButton.setSafeClickListener {
            if (binding.calcView.visibility == View.GONE) {
                // This focus change fires the listener and hides calcView, which is why it is made
                // visible again at the end of this branch.
                binding.moneyText.requestFocus()
                val focusView = this.currentFocus
                // Closes the soft keyboard so it does not cover the calculator, using the token of
                // the view that now has focus.
                focusView?.run {
                    // ソフトキーボードを非表示にする
                    val inputMethodManager =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
                }
                // An amount already typed is passed to the calculator as its result, and the
                // cursor moves to the end. An empty field leaves the calculator state as it is.
                binding.moneyText.text?.takeIf { it.isNotEmpty() }
                    ?.run {
                        // 結果をセットする
                        binding.calcView.resultText = binding.moneyText.text.toString()
                        binding.moneyText.setSelection(length)
                    }
                // 電卓表示
                binding.calcView.visibility = View.VISIBLE
            } else {
                // Clearing focus also fires the focus listener, which hides calcView as well.
                binding.moneyText.clearFocus()
                // 電卓非表示
                binding.calcView.visibility = View.GONE
            }
        }

        // 支出入力切替ボタン押下イベント
        binding.outgoButton.setOnCheckedChangedListener { _, isChecked ->
            if (isChecked) {
                // Only the colours change here; realmSaveData decides income or expense from
                // incomeButton.isSelected.
                binding.moneyText.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorFlatRed
                    )
                )
                binding.groupButton.setBootstrapBrand(DefaultBootstrapBrand.DANGER)
            } else {
                binding.moneyText.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorFlatBlue
                    )
                )
                binding.groupButton.setBootstrapBrand(DefaultBootstrapBrand.PRIMARY)
            }
        }

        // 項目選択ボタン押下イベント
        binding.contentsButton.setSafeClickListener {
            // The chosen category arrives in onActivityResult.
            val intent = Intent(this, ContentsListActivity::class.java)
            @Suppress("DEPRECATION")
            startActivityForResult(intent, REQUEST_CODE_CONTENTS)
        }
    }

    /**
     * 日付選択のダイアログを表示する
     */
    private fun openCalendarDialog() {
        // The picker opens on today, not on the date already in dateText. Its callback adds 1 to
        // the zero-based month and writes the date in the same unpadded format.
        val cal = Calendar.getInstance()
        val curYear = cal[Calendar.YEAR]
        val curMonth = cal[Calendar.MONTH]
        val curDay = cal[Calendar.DAY_OF_MONTH]

        DatePickerDialog(
            this,
            { _, year, monthOfYear, dayOfMonth ->
                binding.dateText.setText(
                    String.format(
                        "%d/%d/%d",
                        year, monthOfYear + 1, dayOfMonth
                    )
                )
            }, curYear, curMonth, curDay
        ).show()
    }

    /**
     * データの妥当性チェックを行う
     * @return チェック結果
     */
    private fun validationData(): Boolean {
        // Error messages are collected here, and an empty string means the input is valid.
        var errStr = ""
        with(binding) {
            if (dateText.length() == 0) {
                errStr = "日付を入力してください"
            } else {
                val sdf = SimpleDateFormat("yyyy/MM/dd", Locale.JAPANESE)
                // Strict parsing rejects out-of-range parts such as month 13 or day 31 in a 30-day
                // month, while single-digit months and days still parse.
                sdf.isLenient = false
                val strDate = dateText.text.toString()
                errStr = try {
                    sdf.parse(strDate)
                    ""
                } catch (e: ParseException) {
                    "日付が正しくありません"
                }
            }
            // Zero passes this check; negative amounts and text that is no whole number in Int
            // range are rejected. If the date check already failed, both messages are joined with
            // BR into one toast.
            if (moneyText.length() == 0 || (moneyText.text.toString().toIntOrNull() ?: -1) < 0) {
                if (errStr != "") {
                    errStr += BR
                }
                errStr += "金額を正しく入力してください"
            }
        }
        val valid = errStr == ""
        if (!valid) {
            // All collected messages are shown at once in one short toast in the middle of the
            // screen.
            Toast.makeText(this, errStr, Toast.LENGTH_SHORT)
                .apply {
                    setGravity(Gravity.CENTER, 0, 0)
                    show()
                }
        }
        return valid
    }

    /**
     * 入力をキャンセルする
     */
    private fun cancel() {
        finish()
        overridePendingTransition(R.anim.close_enter, R.anim.close_exit)
    }

    /**
     * Realmデータを保存する
     */
    private fun realmSaveData() {
        // A Realm instance is opened for each save and closed after the commit.
        val realm = Realm.getDefaultInstance()
        val data = realm.where(MoneyData::class.java).findAll()
        realm.beginTransaction()
        var id = 1
        // The new id is the largest stored id plus 1, or 1 if the table is empty. For example,
        // stored ids 1, 2 and 5 give 6.
        val maxId = if (data.size > 0) {
            data.max("id")
        } else {
            null
        }
        if (maxId != null) {
            id = maxId.toInt() + 1 // 現在のidの最大値に1足した値を代入
        }

        // IDとともに MoneyData オブジェクトを新規作成
        val newData = realm.createObject(MoneyData::class.java, id)

        with(binding) {
            // 収入作成
            if (incomeButton.isSelected) {
                newData.dataKind = 1
                // Validation only lets through whole numbers of zero or more, so "1500" is stored
                // as 1500.0 for income, or as -1500.0 with dataKind 0 for an expense.
                newData.money = moneyText.text.toString().toDouble()
            } else {
                // 支出作成
                newData.dataKind = 0
                newData.money = -1 * moneyText.text.toString().toDouble()
            }
            val sdf = SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN)
            sdf.isLenient = false
            // If parsing returns null, the current time is used instead.
            val date = sdf.parse(dateText.text.toString()) ?: Date()

            val cal = Calendar.getInstance(Locale.getDefault())
            cal.time = date
            // The indexed set writes the same year, month and day with hour, minute and second set
            // to 0. Together with the next line, the date is stored as local midnight.
            cal[cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DATE], 0, 0] = 0
            cal[Calendar.MILLISECOND] = 0
            newData.date = cal.time

            newData.category = categoryText.text.toString()
        }
        realm.commitTransaction()
        // Lists showing MoneyData through the shared adapter are refreshed once the record is
        // committed.
        realm.close()
        // Viewへの反映を行う
        AppObjects.listAdapter?.notifyDataSetChanged()
    }

    /**
     * 入力データを保存して画面を閉じる
     */
    private fun saveData() {
        if (validationData()) {
            realmSaveData()
            // The close animation has to be set right after finish so that it applies to this
            // exit.
            finish()
            overridePendingTransition(R.anim.close_enter, R.anim.close_exit)

            // 入力回数を保持しておく
            PreferenceManager.getDefaultSharedPreferences(this).apply {
                // The count goes up by 1 for each successful save through this button only;
                // continue-save does not count.
                val count = getInt(getString(R.string.key_count_preference), 0) + 1
                edit().putInt(getString(R.string.key_count_preference), count).apply()
            }
        }
    }

    /**
     * 入力データを保存して画面をリセットする
     */
    private fun continueSaveData() {
        if (validationData()) {
            realmSaveData()
            // 項目と金額をクリアして入力しやすくする。
            with(binding) {
                // The date is kept, so several entries can be made for the same day in a row.
                categoryText.setText("")
                moneyText.setText("")
                moneyText.requestFocus()
                // The calculator state is reset too, so the next amount starts fresh.
                calcView.stateClear()
            }
        }
    }

    companion object {
        /**
         * The platform line separator joins error messages when more than one check fails.
         */
        internal val BR = System.getProperty("line.separator")
        /**
         * onActivityResult compares against this value to recognise the category list's result.
         */
        const val REQUEST_CODE_CONTENTS = 0
    }
}
