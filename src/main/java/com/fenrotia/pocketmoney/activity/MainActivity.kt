/*
 * Hosts the app's main screen. It inflates the layout, publishes the toolbar, add buttons and
 * banner ad into AppObjects for use outside this class, and swaps fragments into content_frame
 * from the navigation drawer. onCreate works in a fixed order: views and shared AppObjects fields
 * first, then the start fragment and add-button visibility, then the ad SDKs and banner, then a
 * notice flow. Preferences decide the start screen, which add button shows, and which notices have
 * been seen. The banner is paused in onStop and resumed in onRestart.
 */
package com.fenrotia.pocketmoney.activity

import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProviders
import androidx.preference.PreferenceManager
import com.fenrotia.pocketmoney.R
import com.fenrotia.pocketmoney.common.AppObjects
import com.fenrotia.pocketmoney.common.setSafeClickListener
import com.fenrotia.pocketmoney.data.MoneyData
import com.fenrotia.pocketmoney.databinding.ActivityMainBinding
import com.fenrotia.pocketmoney.fragment.CalendarFragment
import com.fenrotia.pocketmoney.fragment.CampaignFragment
import com.fenrotia.pocketmoney.fragment.ChartFragment
import com.fenrotia.pocketmoney.fragment.ListFragment
import com.fenrotia.pocketmoney.fragment.SettingFragment
import com.fenrotia.pocketmoney.viewmodels.BillingViewModel
import com.beardedhen.androidbootstrap.TypefaceProvider
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import io.realm.Realm
import java.io.InputStream
import java.util.Date
import org.codechimp.apprater.AppRater
import org.codechimp.apprater.GoogleMarket

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned first in onCreate; getAdSize and every click listener read it, so nothing may touch
     * it before inflation.
     */
    private lateinit var binding: ActivityMainBinding

    /**
     * Created in onCreate; onStop and onRestart can use it because both only run after onCreate
     * has finished.
     */
    private lateinit var adView: AdView

    /**
     * Obtained through ViewModelProviders, so the instance is scoped to this activity and survives
     * configuration changes.
     */
    private lateinit var billingViewModel: BillingViewModel

    // 適応型バナー広告のサイズを計算する
    private fun getAdSize(): AdSize {
        // The full display metrics give widthPixels as a fallback width and density to convert
        // pixels to dp.
        val display: Display = windowManager.getDefaultDisplay()
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density: Float = outMetrics.density

        // バナービューのIDを取得し、そのwidthを代入する
        val adWidthPixels =
            binding.adViewContainer?.let { container ->
                container.width.toFloat()
            } ?: 0f
        // getAdSize is called from onCreate before the container has been laid out, so its width
        // is usually still 0 and the screen width is used instead.
        val adWidthPixelsActual =
            if (adWidthPixels == 0f) {
                outMetrics.widthPixels.toFloat()
            } else {
                adWidthPixels
            }

        // The anchored adaptive size API takes dp, so pixels are divided by density; e.g. 1080 px
        // at density 2.75 gives 392.7, truncated to 392 dp.
        val adWidth = (adWidthPixelsActual / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before getAdSize and the click listeners below use it.
        binding = ActivityMainBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // アプリ評価モジュール
        AppRater.setMarket(GoogleMarket())
        // Records this launch with AppRater, which decides by itself whether to show a rating
        // prompt.
        AppRater.app_launched(this)

        // アイコンをBootstrapIconへ移行する
        TypefaceProvider.registerDefaultIconSets()

        // findViewById works here only because setContentView has already run.
        val toolbar : Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        // ToolBarObjectを初期化
        AppObjects.toolbar = findViewById(R.id.changeMonthBar)

        // The floating button and the toolbar add button open InputActivity with the same
        // transition, so either can be the visible one.
        binding.fab.setSafeClickListener {
            val intent = Intent(this, InputActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.open_enter, R.anim.open_exit)
        }
        // These AppObjects fields must be set before checkAddButtonState, which reads fab and
        // navigationAddButton from AppObjects rather than from binding.
        AppObjects.fab = binding.fab

        AppObjects.currentMonthText = binding.currentMonthText
        AppObjects.monthNextButton = binding.monthNextButton
        AppObjects.monthPreviousButton = binding.monthPreviousButton

        binding.addButton.setSafeClickListener {
            val intent = Intent(this, InputActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.open_enter, R.anim.open_exit)
        }
        AppObjects.navigationAddButton = binding.addButton

        val drawer : DrawerLayout = findViewById(R.id.drawer_layout)
        // The toggle ties the drawer to the toolbar's navigation icon.
        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )

        drawer.addDrawerListener(toggle)
        // Aligns the toggle icon with the drawer's current open or closed state.
        toggle.syncState()

        val navigationView : NavigationView = findViewById(R.id.nav_view)
        // Drawer item taps are routed to onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this)

        val sh_preforence = PreferenceManager.getDefaultSharedPreferences(this)
        // A missing key defaults to "0", so a fresh install starts on ListFragment; any other
        // stored value starts on CalendarFragment.
        if(sh_preforence.getString(getString(R.string.key_default_screen_preference),"0") == "0") {
            val listFragment = ListFragment()
            supportFragmentManager.beginTransaction().replace(R.id.content_frame,listFragment).commit()
            val menu = navigationView.menu
            // Checks the first drawer item by hand so the drawer matches the shown fragment;
            // onNavigationItemSelected is not called here.
            menu.getItem(0).isChecked = true
        }
        else {
            val calendarFragment = CalendarFragment()
            supportFragmentManager.beginTransaction().replace(R.id.content_frame,calendarFragment).commit()
            val menu = navigationView.menu
            // Checks the second drawer item to match the calendar start screen.
            menu.getItem(1).isChecked = true
        }

        // 追加ボタンの表示・非表示を切り替え
        checkAddButtonState()


        // 広告表示
        MobileAds.initialize(this)

        adView = AdView(this)
        // The view is added to the container first; unit id and size must both be set before
        // loadAd runs.
        binding.adViewContainer.addView(adView)
        adView.adUnitId = getString(R.string.banner_ad_unit_id)
        adView.adSize = getAdSize()

        // Requests from the devices in this list receive AdMob test ads instead of live ads.
        val testDeviceIds = listOf(
            "B3EEABB8EE11C2BE770B684D95219ECB",
            "2002ACA020C8C9A63364D902C404D8AD",
            "E0C25704B0BABEECFE77D806E620F298",
            "848693A694357A7EDDD095A908A18C2E"
        )
        val configuration = RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
        // Applied before loadAd, so the first banner request already uses this configuration.
        MobileAds.setRequestConfiguration(configuration)

        val fiveAdConfig = FiveAdConfig("FIVE_APP_ID")
        // The guard keeps the FiveAd SDK from being initialised again when the activity is
        // recreated.
        if (!FiveAd.isInitialized()) {
            FiveAd.initialize(this, fiveAdConfig)
        }

        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        // AdViewをグローバルで使えるようにする
        AppObjects.adView = adView

        // アップデート情報を表示
        showUpdateInfo()

        // BillingViewModel生成
        billingViewModel = ViewModelProviders.of(this).get(BillingViewModel::class.java)

        // FCM token 取得
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                // On failure the error is only logged; nothing else in this class waits on the
                // token.
                Log.w("MainActiviy", "Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }

            // Only success is logged; the token itself is neither logged nor stored here.
            Log.d("MainActiviy", "FCM registration token fetched")
        }

    }

    override fun onRestart() {
        super.onRestart()
        // With deleteAdFlg set the banner stays paused; onRestart only follows onStop, so each
        // resume here pairs with an earlier pause.
        if(!AppObjects.deleteAdFlg) {
            adView.resume()
        }
    }

    override fun onStop() {
        super.onStop()
        // Pauses unconditionally, whether or not ads are flagged off.
        adView.pause()
    }

    override fun onBackPressed() {

        val drawer : DrawerLayout = findViewById(R.id.drawer_layout)
        // Back first closes an open drawer; only when the drawer is closed does the default back
        // behaviour run.
        if(drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START)
        }
        else {
            super.onBackPressed()
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        val id = item.itemId
        val fragmentManager = supportFragmentManager

        // Both add buttons are hidden first; only the calendar and list branches show one again,
        // so the chart, campaign and setting screens show neither.
        hideAddNavigationButton()

        when(id) {
            R.id.nav_calendar -> {
                // 追加ボタンの表示・非表示を切り替え
                checkAddButtonState()

                val calendarFragment = CalendarFragment()
                // Each selection builds a new fragment instance and replaces whatever
                // content_frame holds.
                fragmentManager.beginTransaction().replace(R.id.content_frame,calendarFragment).commit()
            }
            R.id.nav_list -> {
                checkAddButtonState()

                val listFragment = ListFragment()
                fragmentManager.beginTransaction().replace(R.id.content_frame,listFragment).commit()
                // List and chart reset the shared selected date to now; calendar keeps the date
                // already selected.
                AppObjects.selectDate = Date()
            }
            R.id.nav_chart -> {
                val chartFragment = ChartFragment()
                fragmentManager.beginTransaction().replace(R.id.content_frame,chartFragment).commit()
                AppObjects.selectDate = Date()
            }
            R.id.nav_campaign -> {
                val campaignFragment =CampaignFragment()
                fragmentManager.beginTransaction().replace(R.id.content_frame, campaignFragment).commit()
            }
            R.id.nav_setting -> {
                val settingFragment = SettingFragment()
                fragmentManager.beginTransaction().replace(R.id.content_frame, settingFragment).commit()
            }
        }
        val drawer : DrawerLayout = findViewById(R.id.drawer_layout)
        // The drawer closes after any item, even an id that matches no branch.
        drawer.closeDrawer(Gravity.START)

        // Returning true marks the tapped item as selected in the drawer.
        return true
    }


    private fun checkAddButtonState() {
        val sh_preforence = PreferenceManager.getDefaultSharedPreferences(this)
        // Defaults to false, so until the setting is turned on the floating button shows and the
        // toolbar add button is hidden.
        val isAddHide = sh_preforence.getBoolean(resources.getString(R.string.key_add_button_setting), false)

        if (isAddHide) {
            AppObjects.fab.hide()
            AppObjects.navigationAddButton.visibility = View.VISIBLE
        } else {
            AppObjects.fab.show()
            // INVISIBLE, not GONE, keeps the button's space in the toolbar so the layout does not
            // shift.
            AppObjects.navigationAddButton.visibility = View.INVISIBLE
        }
    }

    private fun hideAddNavigationButton() {
        AppObjects.fab.hide()
        // Hides both buttons regardless of the preference; checkAddButtonState restores them.
        AppObjects.navigationAddButton.visibility = View.INVISIBLE
    }

    fun setActionBarTitle(title : String){
        // Does nothing when no support action bar is set.
        supportActionBar?.setTitle(title)
    }

    // アップデート情報を表示する
    private fun showUpdateInfo() {
        val sh_preference = PreferenceManager.getDefaultSharedPreferences(applicationContext)

        // A missing key yields "1.0", so a first install counts as older than the current notice
        // version.
        val updateInfoPref = sh_preference.getString(getString(R.string.key_update_info_version), "1.0") ?: return

        val currentUpdateInfoVersion = "1.7.0"

        // updateInfoPrefの持つ値とcurrentUpdateInfoVersionを比較する
        when {
            // String.compareTo compares character by character: "1.0" against "1.7.0" first
            // differs at index 2, where '0' < '7', so the update screen opens; a stored "1.7.0"
            // gives 0 and the new-app notice path runs instead. Only one of the two is started per
            // onCreate.
            updateInfoPref.compareTo(currentUpdateInfoVersion) < 0 -> {

                val updateInfoIntent = Intent(this, UpdateInfoActivity::class.java)
                startActivity(updateInfoIntent)

            }
            else -> {
                showNewAppReleaseInfo()
           }
        }
    }

    // 新作アプリリリース通知
    private fun showNewAppReleaseInfo() {
        val newAppName = "budgetShoppingList"
        val sh_preference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val iconStream: InputStream = resources.assets.open("new_app_icon.png")
        iconStream.close()
        val appName = sh_preference.getString(getString(R.string.key_new_app_info),"")
        // Realm must be initialised before getDefaultInstance; the count of all MoneyData rows
        // decides eligibility.
        Realm.init(applicationContext)
        val realm = Realm.getDefaultInstance()
        val results = realm.where(MoneyData::class.java).findAll()
        var isRelease = false

        // Shown only when the stored name differs from newAppName and there are more than 100
        // records: 101 records with no stored name shows it, exactly 100 does not.
        if (appName != newAppName && results.size > 100) isRelease = true
        // Closed before the dialog is built; only the count was needed.
        realm.close()

        if(!isRelease) return

        AlertDialog.Builder(this)
            .setTitle("新作アプリリリース")
            .setMessage("買い物をした時に、色々なものを買ってしまって予想外に出費が多くなってしまったという経験はないでしょうか。\n" +
                        "予め買い物リストを作り予算を立ておけば、予想外の出費を防げます。\n\n" +
                        "このアプリは予算を立てることに特化した買い物リストです。\n\n" +
                        "予算化型 買い物リストをぜひご活用ください。")
            .setPositiveButton("キャンセル"){ d, _ ->

                val shPreferenceEditor: SharedPreferences.Editor = sh_preference.edit()
                // Saving newAppName makes the check above fail on later launches, so either button
                // ends the notice for good.
                shPreferenceEditor.putString(getString(R.string.key_new_app_info), newAppName)
                shPreferenceEditor.apply()

                //FirebaseAnalyticsにイベント送信
                sendFirebaseEvents("id-cancel-store", "キャンセル")

            }
            .setNegativeButton("確認する"){ d, _ ->
                val intent = Intent(Intent.ACTION_VIEW)
                // Opens the store listing through whichever app handles ACTION_VIEW for this URI.
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.fenrotia.budgetshoppinglist"))
                startActivity(intent)

                val shPreferenceEditor: SharedPreferences.Editor = sh_preference.edit()
                // Same preference write as the cancel button, so opening the store also ends the
                // notice.
                shPreferenceEditor.putString(getString(R.string.key_new_app_info), newAppName)
                shPreferenceEditor.apply()

                //FirebaseAnalyticsにイベント送信
                sendFirebaseEvents("id-open-store", "ストア表示")

            }.show()
    }

    // FirebaseAnalytics 新作アプリリリース通知イベント
    internal fun sendFirebaseEvents(contentID: String, contentName: String) {

        // Obtain the FirebaseAnalytics instance.
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // 新作アプリリリース通知
        val newAppReleaseInfo = Bundle()
        // Each caller passes its own id and label, and all events share the content type
        // newAppReleaseInfo so they can be grouped.
        newAppReleaseInfo.putString(FirebaseAnalytics.Param.ITEM_ID, contentID)
        newAppReleaseInfo.putString(FirebaseAnalytics.Param.ITEM_NAME, contentName)
        newAppReleaseInfo.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "newAppReleaseInfo")
        // Sent as the standard SELECT_CONTENT event with the bundle above.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, newAppReleaseInfo)

    }

}
