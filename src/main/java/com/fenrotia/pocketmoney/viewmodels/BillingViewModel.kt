package com.fenrotia.pocketmoney.viewmodels

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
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
import com.fenrotia.pocketmoney.common.AppObjects
import com.fenrotia.pocketmoney.models.billing.AugmentedSkuDetails
import io.realm.Realm

/**
 * 広告削除(定期購入 "delete_ad")の課金処理。
 * Connects to the store as soon as it is created: the product details are saved in Realm and read
 * back from there, and an owned delete_ad purchase removes the ads. Without a store the client
 * answers billing unavailable, so nothing is posted and the app stays unpaid.
 */
class BillingViewModel(application: Application) : AndroidViewModel(application),
    PurchasesUpdatedListener, BillingClientStateListener {

    private val logTag = "BillingViewModel"

    /**
     * Realm に保存した定期購入の商品。RealmResults are live, so a later save shows up here too.
     */
    val subsSkuDetailsListLiveData = MutableLiveData<List<AugmentedSkuDetails>>(loadSubsSkuDetails())

    /**
     * true: delete_ad を購入済み(広告削除中)。false: 未購入。
     * Starts from AppObjects.deleteAdFlg, which only a reported purchase sets.
     */
    val accountStatusLiveData = MutableLiveData(AppObjects.deleteAdFlg)

    /**
     * 購入の復元結果。true when the store reports delete_ad as owned, false otherwise (also when
     * the store cannot be reached).
     */
    val restoreLiveData = MutableLiveData<Boolean>()

    // 購入済みの商品 ID。canPurchase を決めるのに使う
    private val ownedSkus = mutableSetOf<String>()

    private val mainHandler = Handler(Looper.getMainLooper())

    private val billingClient: BillingClient = BillingClient.newBuilder(application)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    init {
        // Declared last, because a client without a store may answer at once.
        billingClient.startConnection(this)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            querySkuDetails()
            queryPurchases(false)
        } else {
            Log.d(logTag, "billing setup failed: ${billingResult.responseCode} ${billingResult.debugMessage}")
        }
    }

    override fun onBillingServiceDisconnected() {
        // 再接続はしない。次に画面を開いた時に接続し直す
        Log.d(logTag, "billing service disconnected")
    }

    /**
     * 購入画面を開く。The SkuDetails are rebuilt from the JSON saved with the item.
     */
    fun makePurchase(activity: Activity, item: AugmentedSkuDetails) {
        val json = item.originalJson ?: return
        val params = BillingFlowParams.newBuilder().setSkuDetails(SkuDetails(json)).build()
        val result = billingClient.launchBillingFlow(activity, params)
        Log.d(logTag, "launchBillingFlow: ${result.responseCode} ${result.debugMessage}")
    }

    /**
     * 購入の復元。Asks the store for the owned subscriptions and posts the answer to restoreLiveData.
     */
    fun restorePurchase() {
        if (billingClient.isReady) {
            queryPurchases(true)
        } else {
            restoreLiveData.postValue(false)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchases != null && handlePurchases(purchases)) {
                    accountStatusLiveData.postValue(true)
                }
            }
            // 購入済みの場合は購入情報を取り直す
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> queryPurchases(false)
            else -> Log.d(logTag, "purchase not completed: ${billingResult.responseCode} ${billingResult.debugMessage}")
        }
    }

    override fun onCleared() {
        super.onCleared()
        billingClient.endConnection()
    }

    private fun querySkuDetails() {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(listOf(DELETE_AD_SKU))
            .setType(BillingClient.SkuType.SUBS)
            .build()
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                saveSkuDetails(skuDetailsList)
            }
        }
    }

    /**
     * restore が true の時だけ restoreLiveData に結果を通知する。
     */
    private fun queryPurchases(restore: Boolean) {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { billingResult, purchases ->
            val owned = billingResult.responseCode == BillingClient.BillingResponseCode.OK && handlePurchases(purchases)
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                accountStatusLiveData.postValue(owned)
            }
            if (restore) {
                restoreLiveData.postValue(owned)
            }
        }
    }

    /**
     * 購入済みの物を承認し、delete_ad があれば広告を消す。Returns whether delete_ad is owned;
     * pending purchases count as not owned.
     */
    private fun handlePurchases(purchases: List<Purchase>): Boolean {
        var owned = false
        for (purchase in purchases) {
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) continue
            // 承認しないと3日後に払い戻されるため承認する
            if (!purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient.acknowledgePurchase(params) { billingResult ->
                    Log.d(logTag, "acknowledgePurchase: ${billingResult.responseCode}")
                }
            }
            ownedSkus.addAll(purchase.skus)
            if (purchase.skus.contains(DELETE_AD_SKU)) owned = true
        }
        if (owned) {
            mainHandler.post {
                updateCanPurchase()
                AppObjects.deleteAd()
            }
        }
        return owned
    }

    /**
     * ストアの商品情報を Realm に保存する(既にあれば上書き)。
     */
    private fun saveSkuDetails(skuDetailsList: List<SkuDetails>) {
        mainHandler.post {
            val realm = Realm.getDefaultInstance()
            realm.beginTransaction()
            for (skuDetails in skuDetailsList) {
                val item = realm.where(AugmentedSkuDetails::class.java).equalTo("sku", skuDetails.sku).findAll().firstOrNull()
                    ?: realm.createObject(AugmentedSkuDetails::class.java, skuDetails.sku)
                item.canPurchase = skuDetails.sku !in ownedSkus
                item.type = skuDetails.type
                item.price = skuDetails.price
                item.title = skuDetails.title
                item.description = skuDetails.description
                item.originalJson = skuDetails.originalJson
            }
            realm.commitTransaction()
            subsSkuDetailsListLiveData.value = loadSubsSkuDetails()
        }
    }

    // 購入済みの商品は購入できないものとして保存し直す
    private fun updateCanPurchase() {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        for (item in realm.where(AugmentedSkuDetails::class.java).findAll()) {
            item.canPurchase = item.sku !in ownedSkus
        }
        realm.commitTransaction()
    }

    private fun loadSubsSkuDetails(): List<AugmentedSkuDetails> =
        Realm.getDefaultInstance().where(AugmentedSkuDetails::class.java)
            .equalTo("type", BillingClient.SkuType.SUBS).findAll()

    companion object {
        // 広告削除の商品 ID
        private const val DELETE_AD_SKU = "delete_ad"
    }
}
