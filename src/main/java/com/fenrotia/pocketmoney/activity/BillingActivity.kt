/*
 * Shows the premium subscription screen, with the price, a buy or fix-payment button, a help link
 * and a restore button. Two LiveData streams from BillingViewModel drive it: the SKU list sets
 * skuDetails, and the account status sets the buy button's label and action. A purchase click does
 * nothing until skuDetails has been filled from the first SKU. Up and back both end the screen
 * through closeActivity, so it slides out the same way.
 */
package com.fenrotia.pocketmoney.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.fenrotia.pocketmoney.R
import com.fenrotia.pocketmoney.common.setSafeClickListener
import com.fenrotia.pocketmoney.databinding.ActivityBillingBinding
import com.fenrotia.pocketmoney.models.billing.AugmentedSkuDetails
import com.fenrotia.pocketmoney.viewmodels.BillingViewModel

class BillingActivity : AppCompatActivity() {
    private val logTag = "BillingActivity"
    private lateinit var binding: ActivityBillingBinding
    private lateinit var billingViewModel: BillingViewModel
    /**
     * Null until the SKU list delivers a non-empty value; the purchase clicks skip silently while
     * it is null.
     */
    var skuDetails: AugmentedSkuDetails? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBillingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "プレミアム機能"

        billingViewModel = ViewModelProviders.of(this).get(BillingViewModel::class.java)
        billingViewModel.subsSkuDetailsListLiveData.observe(this, Observer {
            if (it != null) {
                if (it.isNotEmpty()) {
                    // Only the first SKU is used; an empty or null list keeps the previous value
                    // and price text.
                    skuDetails = it.toList().first()
                    skuDetails?.let {
                        binding.priceTextView.text = it.price
                    }
                }
            }
        })

        billingViewModel.accountStatusLiveData.observe(this, Observer {
            // False means there is no active subscription, so the button offers the purchase; true
            // means billing is paused, so it links to payment repair.
            if (!it) {
                // 課金されていない。購入ボタンを表示する。
                binding.buyButton.text = "広告を削除する"
                binding.buyButton.setSafeClickListener {
                    skuDetails?.let { skuDetails ->
                        onPurchase(skuDetails)
                    }
                }
            } else {
                // 課金を停止している。
                binding.buyButton.text = "支払い方法を修正する"
                binding.buyButton.setSafeClickListener {
                    // Opens the store's subscription management page for this app's package.
                    val uri =
                        Uri.parse("https://play.google.com/store/account/subscriptions?sku=delete_ad&package=$packageName")
                    val i = Intent(Intent.ACTION_VIEW, uri)
                    // start an activity only if something can handle it
                    if (i.resolveActivity(packageManager) != null) {
                        startActivity(i)
                    }
                }
            }
        })

        binding.explainButton.setSafeClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data =
                Uri.parse("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=ja")
            startActivity(intent)
        }

        binding.buyButton.setSafeClickListener {
            skuDetails?.let { skuDetails ->
                onPurchase(skuDetails)
            }
        }

        binding.restoreButton.setSafeClickListener {
            // The outcome arrives later through restoreLiveData; true shows a restored dialog,
            // false shows a no-history dialog.
            billingViewModel.restorePurchase()
            billingViewModel.restoreLiveData.observe(this, Observer {
                if (it) {
                    AlertDialog.Builder(this).setTitle("復元しました").setPositiveButton("OK", null).show()
                } else {
                    AlertDialog.Builder(this).setTitle("購入履歴がありませんでした").setPositiveButton("OK", null).show()
                }
            })
        }
    }


    /**
     * Passes this activity to the view model, which needs it to start the purchase flow.
     */
    fun onPurchase(item: AugmentedSkuDetails) {
        billingViewModel.makePurchase(this, item)
        Log.d(logTag, "starting purchase flow for SkuDetail:\n $item")
    }

    private fun closeActivity() {
        finish()
        // Called after finish so the slide animation applies to this screen's exit.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onSupportNavigateUp(): Boolean {
        closeActivity()
        return super.onSupportNavigateUp()
    }

    override fun onBackPressed() {
        // Does not call super; closeActivity does the finishing instead.
        closeActivity()
    }

}
