/*
 * Runs the purchase of one subscription through the Play Billing client. A successful setup starts
 * two queries: product details, which are upserted into Realm and then republished through
 * subsSkuDetailsListLiveData, and a silent purchase query. Owned purchases are acknowledged and
 * switch the ad flag. Realm writes and setValue calls are posted to mainHandler, while
 * purchase-query results reach restoreLiveData through postValue. restorePurchase answers false at
 * once when the client is not ready; otherwise the purchase query answers it. The connection lasts
 * as long as the view model and ends in onCleared.
 */
package com.fenrotia.pocketmoney.viewmodels

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.fenrotia.pocketmoney.common.AppObjects
import com.fenrotia.pocketmoney.models.billing.AugmentedSkuDetails
import io.realm.Realm

/**
 * 広告削除(定期購入 "delete_ad")の課金処理。
 * Connects to the store when created: the product details are kept in Realm and shown from there,
 * and an owned delete_ad purchase removes the ads. Without a store the client answers billing
 * unavailable, so nothing arrives and the app stays unpaid.
 */
class BillingViewModel(application: Application) : AndroidViewModel(application),
    BillingClientStateListener, PurchasesUpdatedListener, SkuDetailsResponseListener {

    // Realm に保存した定期購入の商品
    val subsSkuDetailsListLiveData = MutableLiveData<List<AugmentedSkuDetails>>(loadSubsSkuDetails())

    // true: delete_ad 購入済み(広告削除中)
    val accountStatusLiveData = MutableLiveData(AppObjects.deleteAdFlg)

    // 購入の復元結果: 購入済みの delete_ad があれば true
    val restoreLiveData = MutableLiveData<Boolean>()

    // The client may answer on another thread; Realm and the views are used on the main thread.
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * setListener(this) sends every purchase-flow result to onPurchasesUpdated.
     * enablePendingPurchases lets pending purchases arrive, and handlePurchases then ignores them
     * because only PURCHASED counts.
     */
    private val billingClient = BillingClient.newBuilder(application)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    init {
        // Last, because a client without a store answers at once.
        billingClient.startConnection(this)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Any other code, billing unavailable included, stops here. Nothing is queried, and both
        // LiveData keep the values they took from Realm and from the flag.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(listOf(DELETE_AD_SKU))
            .setType(BillingClient.SkuType.SUBS)
            .build()
        // The two queries run side by side, and their answers come back in onSkuDetailsResponse
        // and in the queryPurchases callback in no guaranteed order.
        billingClient.querySkuDetailsAsync(params, this)
        // false makes this a silent check: ownership is still applied, but restoreLiveData is left
        // alone.
        queryPurchases(false)
    }

    // 再接続はしない。次に画面を開いた時に接続し直す
    override fun onBillingServiceDisconnected() {
    }

    // 購入画面を開く
    fun makePurchase(activity: Activity, item: AugmentedSkuDetails) {
        // An item without stored JSON cannot be turned back into SkuDetails, so the tap does
        // nothing.
        val json = item.originalJson ?: return
        // SkuDetails is rebuilt from the JSON kept in Realm, so a purchase can start from details
        // saved on an earlier visit without a new query.
        val params = BillingFlowParams.newBuilder().setSkuDetails(SkuDetails(json)).build()
        billingClient.launchBillingFlow(activity, params)
    }

    // 購入の復元
    fun restorePurchase() {
        // No query can run without a connection, so restore answers false at once and observers
        // are not left waiting.
        if (billingClient.isReady) {
            queryPurchases(true)
        } else {
            restoreLiveData.value = false
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // An OK result with a null list falls through to the else-if and is dropped. Of the
        // failure codes, only ITEM_ALREADY_OWNED leads to a fresh query; a cancel or error changes
        // nothing.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // 購入済みの場合は購入情報を取り直す
            queryPurchases(false)
        }
    }

    // ストアの商品情報を Realm に保存する(既にあれば上書き)
    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
        // On failure nothing is saved, so the rows kept earlier keep showing.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || skuDetailsList == null) return
        mainHandler.post {
            val realm = Realm.getDefaultInstance()
            realm.beginTransaction()
            for (details in skuDetailsList) {
                // Upsert by primary key: an existing row for the sku is updated in place,
                // otherwise createObject makes one with the sku set. A sku therefore never gets
                // two rows.
                val item = realm.where(AugmentedSkuDetails::class.java).equalTo("sku", details.sku).findAll().firstOrNull()
                    ?: realm.createObject(AugmentedSkuDetails::class.java, details.sku)
                // The flag is read when the response arrives. For example, with deleteAdFlg true
                // the row is saved with canPurchase false.
                item.canPurchase = !AppObjects.deleteAdFlg
                item.type = details.type
                item.price = details.price
                item.title = details.title
                item.description = details.description
                item.originalJson = details.originalJson
            }
            realm.commitTransaction()
            // The list is queried again after the commit so observers receive rows that were just
            // created.
            subsSkuDetailsListLiveData.value = loadSubsSkuDetails()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the store connection that belongs to this view model.
        billingClient.endConnection()
    }

    // restore の時だけ restoreLiveData に結果を通知する
    private fun queryPurchases(restore: Boolean) {
        // A non-OK result short-circuits before handlePurchases, so nothing is acknowledged and a
        // restore reports false.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { billingResult, purchases ->
            val owned = billingResult.responseCode == BillingClient.BillingResponseCode.OK && handlePurchases(purchases)
            // A silent query leaves restoreLiveData unchanged, so only an explicit restore shows a
            // result.
            if (restore) restoreLiveData.postValue(owned)
        }
    }

    /**
     * 購入済みの物を承認し、delete_ad があれば広告を消す。Returns whether delete_ad is owned;
     * pending purchases do not count.
     */
    private fun handlePurchases(purchases: List<Purchase>): Boolean {
        // Only PURCHASED counts. PENDING and UNSPECIFIED purchases are neither acknowledged nor
        // used to remove the ads.
        val purchased = purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        for (purchase in purchased.filter { !it.isAcknowledged }) {
            // 承認しないと3日後に払い戻されるため承認する
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            // The result is ignored. A failed acknowledgement is tried again only when a later
            // query still finds the purchase unacknowledged.
            billingClient.acknowledgePurchase(params) { }
        }
        // skus is a list, so one purchase can hold several products; any PURCHASED purchase
        // containing delete_ad is enough.
        if (purchased.none { DELETE_AD_SKU in it.skus }) return false
        // The return value is decided now, but the flag, LiveData and Realm changes happen later
        // on the main looper.
        mainHandler.post {
            AppObjects.deleteAd()
            accountStatusLiveData.value = true
            // 購入済みの商品は購入できないものとして保存し直す
            val realm = Realm.getDefaultInstance()
            realm.beginTransaction()
            // subsSkuDetailsListLiveData is not set again here, unlike in onSkuDetailsResponse.
            realm.where(AugmentedSkuDetails::class.java).equalTo("sku", DELETE_AD_SKU).findAll().forEach { it.canPurchase = false }
            realm.commitTransaction()
        }
        return true
    }

    /**
     * The default Realm instance is left open so the returned results stay readable for observers.
     */
    private fun loadSubsSkuDetails(): List<AugmentedSkuDetails> =
        Realm.getDefaultInstance().where(AugmentedSkuDetails::class.java)
            .equalTo("type", BillingClient.SkuType.SUBS).findAll()

    companion object {
        // 広告削除の商品 ID
        private const val DELETE_AD_SKU = "delete_ad"
    }
}
