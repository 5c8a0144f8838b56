package com.fenrotia.pocketmoney.models.billing

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * 課金アイテム(定期購入)の情報。ストアから取得した SkuDetails を Realm に保存したもの。
 * Realm needs an open class with defaults for its no-argument constructor; sku must be unique per
 * row. canPurchase is false while the item is already owned.
 */
open class AugmentedSkuDetails(
    @PrimaryKey open var sku: String = "",
    open var canPurchase: Boolean = false,
    open var type: String? = null,
    open var price: String? = null,
    open var title: String? = null,
    open var description: String? = null,
    open var originalJson: String? = null
) : RealmObject() {
}
