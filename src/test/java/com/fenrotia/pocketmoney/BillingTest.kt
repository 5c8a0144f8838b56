/*
 * Checks the premium screen and the ad flag under Robolectric, where the billing client has no
 * store to talk to. Store answers are made by hand: Purchase and SkuDetails objects are built from
 * JSON and passed straight to the view model's listener methods with an OK result, and
 * AppHost.settle runs the main-looper posts they cause. openBilling clears deleteAdFlg, reaches
 * BillingActivity through the settings' billing preference and returns both activities; unpaid
 * clears the flag again after each test. The assertions cover the buy-button text, the price
 * label, Realm rows, the restore result and AdView visibility.
 */
package com.fenrotia.pocketmoney

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.fenrotia.pocketmoney.activity.BillingActivity
import com.fenrotia.pocketmoney.activity.InputActivity
import com.fenrotia.pocketmoney.activity.MainActivity
import com.fenrotia.pocketmoney.common.AppObjects
import com.fenrotia.pocketmoney.models.billing.AugmentedSkuDetails
import com.fenrotia.pocketmoney.viewmodels.BillingViewModel
import com.google.android.gms.ads.AdView
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Premium: no store here, so only test code hands the view model what a store would. */
@RunWith(RobolectricTestRunner::class)
class BillingTest {

    /**
     * A response code is all the listener methods read.
     */
    private val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()

    @After
    fun unpaid() {
        AppObjects.deleteAdFlg = false
    }

    private fun openBilling(): Pair<MainActivity, BillingActivity> {
        AppObjects.deleteAdFlg = false
        val (main, settings) = openSettings()
        settings.tap("billing")
        // BillingActivity is built from the intent the tap started, as the system would launch it.
        val billing = Robolectric.buildActivity(BillingActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup().get()
        AppHost.settle()
        return main.get() to billing
    }

    /**
     * ViewModelProviders.of(this) returns the activity's own view model, the instance the screen
     * observes, so calls on it reach the UI.
     */
    private val BillingActivity.viewModel get() = ViewModelProviders.of(this).get(BillingViewModel::class.java)
    private val BillingActivity.buy get() = findViewById<Button>(R.id.buyButton)

    @Test
    fun unpaidOffersTheBuyButtonAndFindsNothingToRestore() {
        val (_, billing) = openBilling()
        assertEquals("広告を削除する", billing.buy.text.toString())
        // No product is kept yet, so makePurchase has no JSON and nothing is started.
        billing.buy.performClick()
        assertNull(shadowOf(billing).nextStartedActivity)

        // restoreLiveData gets false, which the screen shows as a dialog saying there is no
        // purchase history.
        billing.findViewById<View>(R.id.restoreButton).performClick()
        AppHost.settle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(AppHost.visibleTexts(dialog.window!!.decorView).contains("購入履歴がありませんでした"))
        assertFalse(AppObjects.deleteAdFlg)
        assertEquals(View.VISIBLE, AppObjects.adView.visibility)
    }

    @Test
    fun ownedPurchaseRemovesTheAds() {
        val (main, billing) = openBilling()
        // acknowledged true makes handlePurchases skip the acknowledge call, which needs no store
        // anyway.
        val owned = Purchase("""{"productId":"delete_ad","purchaseState":0,"purchaseToken":"t","acknowledged":true}""", "")
        // Called the way the store's purchase listener would be. The ad removal is posted, and
        // settle runs it.
        billing.viewModel.onPurchasesUpdated(ok, mutableListOf(owned))
        AppHost.settle()
        assertEquals("支払い方法を修正する", billing.buy.text.toString())
        assertEquals(View.GONE, AppObjects.adView.visibility)

        // Later screens skip their ads.
        main.drawerTo(R.id.nav_list)
        main.findViewById<View>(R.id.fab).performClick()
        val input = Robolectric.buildActivity(InputActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Idles twice so a loaded ad would have been laid out by now; a height of 0 means no ad
        // took up space.
        repeat(2) { AppHost.settle() } // a loaded ad would take its height by then
        assertEquals(0, input.findViewById<AdView>(R.id.adView).height)
    }

    @Test
    fun productDetailsReachThePriceAndAreKeptInRealm() {
        val (_, billing) = openBilling()
        // type subs matches the filter in loadSubsSkuDetails, so the row reaches the list the
        // screen shows.
        val details = SkuDetails("""{"productId":"delete_ad","type":"subs","price":"¥120","title":"広告削除","description":"広告を消します"}""")
        billing.viewModel.onSkuDetailsResponse(ok, mutableListOf(details))
        AppHost.settle()
        assertEquals("¥120", billing.findViewById<TextView>(R.id.priceTextView).text.toString())
        val kept = Realm.getDefaultInstance().where(AugmentedSkuDetails::class.java).findAll().single()
        assertEquals(listOf("delete_ad", "¥120", details.originalJson), listOf(kept.sku, kept.price, kept.originalJson))
        // canPurchase is true because openBilling set deleteAdFlg to false before the response
        // arrived.
        assertTrue(kept.canPurchase)

        // The next visit shows the kept price; buying without a store leaves the app unpaid.
        val again = Robolectric.buildActivity(BillingActivity::class.java).setup().get()
        // A fresh activity reads the kept row from Realm before any store answer.
        assertEquals("¥120", again.findViewById<TextView>(R.id.priceTextView).text.toString())
        // makePurchase rebuilds SkuDetails from the kept JSON, but no purchase ever comes back, so
        // the flag stays false.
        again.buy.performClick()
        AppHost.settle()
        assertFalse(AppObjects.deleteAdFlg)
        assertEquals("広告を削除する", again.buy.text.toString())
    }
}
