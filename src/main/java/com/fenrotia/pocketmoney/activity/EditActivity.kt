/*
 * Lets the user edit or delete one money record that another screen places in the companion field
 * editData before starting this one. loadData copies the record into the form. The update button
 * runs editValidationData, then editData writes the form back inside a Realm transaction. The
 * delete button removes the record after a confirmation dialog. Both update and delete then
 * refresh AppObjects.listAdapter, add one to a shared-preferences counter and close with a reverse
 * slide animation.
 */
package com.fenrotia.pocketmoney.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.fenrotia.pocketmoney.R
import com.fenrotia.pocketmoney.common.AppObjects
import com.fenrotia.pocketmoney.common.alert
import com.fenrotia.pocketmoney.common.setSafeClickListener
import com.fenrotia.pocketmoney.data.MoneyData
import com.fenrotia.pocketmoney.databinding.ActivityEditBinding
import com.beardedhen.androidbootstrap.api.defaults.DefaultBootstrapBrand
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import io.realm.Realm
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class EditActivity : AppCompatActivity() {
    private lateinit var binding: ActivityEditBinding
    /**
     * Registered at construction, as the activity result API requires; it receives the category
     * chosen on ContentsListActivity.
     */
    private val startForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result?.resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK reply that carries an intent changes the category field; a
            // cancelled pick leaves the current text.
            result.data?.also { intent ->
                val str = intent.getStringExtra("SELECT_CONTENTS_KEY")
                binding.editCategoryText.setText(str)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        title = "編集"
        // Both calls are needed for the action-bar back arrow to appear and send android.R.id.home
        // to onOptionsItemSelected.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // Ads are set up only while AppObjects.deleteAdFlg is false; otherwise the ad view is
        // never loaded.
        if (!AppObjects.deleteAdFlg) setUpAdView()

        // loadData must run before setUpButtonEvent so the outgo/income state and colours come
        // from the record, not from listener defaults.
        loadData()
        setUpButtonEvent()

        // With ADJUST_PAN the window slides up instead of resizing when the keyboard opens, so the
        // form layout stays the same.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    //広告表示の設定
    private fun setUpAdView() {
        //リクエスト作成
        val adRequest = AdRequest.Builder().build()
        //アニメーションのリソースを指定
        val anim: Animation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in)

        //広告を開始
        binding.editAdView.loadAd(adRequest)
        // The view stays hidden while the request is pending and appears only in onAdLoaded, so a
        // failed load shows no empty space.
        binding.editAdView.visibility = View.GONE
        binding.editAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                //onAdLoadedの後にstartAnimationするのがポイント！
                binding.editAdView.startAnimation(anim)
                binding.editAdView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Leaves the form empty when editData is null.
     */
    private fun loadData() {
        var payment = 0
        editData?.apply {
            //支払いか収入かの判定
            if (dataKind == 0) {
                //支払い
                binding.editOutgoButton.isSelected = true
                binding.editMoneyText.setTextColor(ContextCompat.getColor(this@EditActivity, R.color.colorFlatRed))
                // Outgo records are stored as negative amounts but shown as positive, e.g. money
                // -1500.0 is shown as 1500; toInt drops any fraction.
                payment = (this.money * -1).toInt()
                binding.editGroupButton.bootstrapBrand = DefaultBootstrapBrand.DANGER
            } else {
                //収入
                binding.editOutgoButton.isSelected = false
                // Income is read later from editIncomeButton.isSelected, so this flag decides
                // which kind editData saves.
                binding.editIncomeButton.isSelected = true
                binding.editMoneyText.setTextColor(ContextCompat.getColor(this@EditActivity, R.color.colorFlatBlue))
                payment = this.money.toInt()
                binding.editGroupButton.bootstrapBrand = DefaultBootstrapBrand.PRIMARY
            }

            // Same pattern that editValidationData and editData parse with, so a loaded date
            // passes validation unchanged.
            val sdf: SimpleDateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN)
            val strDate: String = sdf.format(this.date)
            binding.editDateText.setText(strDate)
            binding.editCategoryText.setText(this.category)
            binding.editMoneyText.setText("$payment")
        }
    }

    private fun setUpButtonEvent() {
        binding.editCancelBtn.setSafeClickListener { close() }

        //更新ボタン
        binding.updateBtn.setSafeClickListener { editData() }

        //削除ボタン
        binding.deleteBtn.setSafeClickListener {
            alert("確認", "このデータを削除します。よろしいですか？") {
                deleteData()
            }
        }

        //カレンダーボタン
        binding.editCalendarBtn.setSafeClickListener { editOpenCalendarDialog() }

        // Any focus change on the amount field, gained or lost, hides the calculator.
        binding.editMoneyText.setOnFocusChangeListener { _, _ ->
            binding.editCalcView.visibility = View.GONE
        }

        // Links the calculator to the amount field so its result can be written there.
        binding.editCalcView.editText = binding.editMoneyText
        binding.editCalcButton.setSafeClickListener {
            if (binding.editCalcView.visibility == View.GONE) {
                // Focus is requested before the calculator is shown, because the focus listener
                // above hides it and would undo a show done earlier.
                binding.editMoneyText.requestFocus()

                //キーボードを隠す
                currentFocus?.let {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        it.windowToken,
                        InputMethodManager.RESULT_UNCHANGED_SHOWN
                    )
                }
                binding.editMoneyText.text?.apply {
                    if (this.isNotEmpty()) {
                        // Seeds the calculator with the current amount so calculation continues
                        // from it; an empty field leaves the calculator's result as it was.
                        binding.editCalcView.resultText = binding.editMoneyText.text.toString()
                    }
                }
                binding.editCalcView.visibility = View.VISIBLE
            } else {
                binding.editMoneyText.clearFocus()
                binding.editCalcView.visibility = View.GONE
            }
        }

        // Keeps the amount colour and group-button brand matching the selected kind: red with
        // DANGER for outgo, blue with PRIMARY for income.
        binding.editOutgoButton.setOnCheckedChangedListener { radioButton, isChecked ->
            if (isChecked) {
                binding.editMoneyText.setTextColor(ContextCompat.getColor(this@EditActivity, R.color.colorFlatRed))
                binding.editGroupButton.bootstrapBrand = DefaultBootstrapBrand.DANGER
            } else {
                binding.editMoneyText.setTextColor(ContextCompat.getColor(this@EditActivity, R.color.colorFlatBlue))
                binding.editGroupButton.bootstrapBrand = DefaultBootstrapBrand.PRIMARY
            }
        }

        binding.editContentsButton.setSafeClickListener {
            val intent = Intent(this, ContentsListActivity::class.java)
            startForResult.launch(intent)
        }
    }


    /**
     * Finishes with the slide-left/slide-right pair also used by onBackPressed and the home
     * button, so every exit looks the same.
     */
    private fun close() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }


    //データの削除
    fun deleteData() {
        // Realm is initialised here before the default instance is opened.
        Realm.init(this)
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        // The delete must happen inside the open transaction; when editData is null the
        // transaction commits with no change.
        editData?.deleteFromRealm()
        realm.commitTransaction()
        realm.close()

        // アダプタのデータの変更を通知
        AppObjects.listAdapter?.notifyDataSetChanged()

        // preferencesでカウントを増やす
        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        // Missing key starts at 0, so the first update or delete stores 1.
        val count = sp.getInt(getString(R.string.key_count_preference), 0) + 1
        sp.edit().putInt(getString(R.string.key_count_preference), count).apply()

        close()
    }

    //入力チェック
    private fun editValidationData(): Boolean {
        // Collects every message into one toast; an empty string means the input is valid.
        var errorText = ""

        //日付の入力チェック
        if (binding.editDateText.length() == 0) {
            errorText = errorText + "日付を入力してください"
        } else {
            val sdf: SimpleDateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN)
            // Strict parsing rejects impossible days instead of rolling them into the next month;
            // the picker's unpadded text still parses.
            sdf.isLenient = false

            val dateStr = binding.editDateText.text.toString()
            try {
                sdf.parse(dateStr)
            } catch (e: ParseException) {
                errorText += "日付が正しくありません"
            }
        }


        //金額の入力チェック
        if (!(binding.editMoneyText.length() != 0 && (binding.editMoneyText.text.toString().toIntOrNull() ?: -1) >= 0)) {
            if (errorText != "") {
                // BR goes in only when a date message already exists, so a lone amount error has
                // no leading line break.
                errorText = errorText + BR
            }
            errorText = errorText + "金額を正しく入力してください"
        }

        val flag: Boolean = errorText == ""
        if (!flag) {
            val toast = Toast.makeText(this, errorText, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }

        return flag
    }

    //データの更新
    private fun editData() {
        //入力チェック
        val isOK = editValidationData()
        if (isOK) {
            // Nothing is written when editData is null, but the adapter refresh, counter and close
            // below still run.
            editData?.also { data ->
                val realm = Realm.getDefaultInstance()
                //DBにトランザクション
                realm.beginTransaction()

                //収支選択
                if (binding.editIncomeButton.isSelected) {
                    data.dataKind = 1 //収入
                    data.money = binding.editMoneyText.text.toString().toDouble()
                } else {
                    data.dataKind = 0 //支出
                    // Outgo is stored negative to match loadData, e.g. 1500 entered becomes
                    // -1500.0.
                    data.money = -1 * binding.editMoneyText.text.toString().toDouble()
                }

                val sdf: SimpleDateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN)
                sdf.isLenient = false
                val dateStr = binding.editDateText.text.toString()
                // Falls back to the current time if parsing yields null.
                val date = sdf.parse(dateStr) ?: Date()

                val calendar = Calendar.getInstance(Locale.getDefault())
                calendar.time = date
                // Kotlin maps this to Calendar.set(year, month, day, hour, minute, second), so the
                // time becomes 00:00:00 on the parsed day, and the next line clears the
                // milliseconds.
                calendar[calendar[Calendar.YEAR],
                        calendar[Calendar.MONTH],
                        calendar[Calendar.DAY_OF_MONTH],
                        0,
                        0] = 0

                calendar[Calendar.MILLISECOND] = 0
                data.date = calendar.time


                data.category = binding.editCategoryText.text.toString()
                //DBにトランザクションをコミット
                realm.commitTransaction()
                realm.close()
                // Records the saved day in AppObjects.selectDate for other screens.
                AppObjects.selectDate = calendar.time
            }
            // アダプタのデータの変更を通知
            AppObjects.listAdapter?.notifyDataSetChanged()

            // preferencesでカウントを増やす
            val sp = PreferenceManager.getDefaultSharedPreferences(this)
            val count = sp.getInt(getString(R.string.key_count_preference), 0) + 1
            sp.edit().putInt(getString(R.string.key_count_preference), count).apply()

            close()
        }
    }

    private fun editOpenCalendarDialog() {
        val calendar = Calendar.getInstance()

        // Opens on the record's date, or today when there is no record.
        editData?.also {
            calendar.time = it.date
        }
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]
        // The picker's month is zero-based, so month + 1 is written, giving unpadded text such as
        // 3 for the third month.
        val dpd = DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
                binding.editDateText.setText(
                    String.format(
                        "%d/%d/%d",
                        year,
                        month + 1,
                        day
                    )
                )
            },
            year,
            month,
            day
        )
        dpd.show()
    }

    /**
     * Same exit as close(), so the system back key also reverses the slide.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        var editData: MoneyData? = null

        /**
         * Separator placed between error messages in the validation toast.
         */
        internal val BR = System.getProperty("line.separator")
    }
}
