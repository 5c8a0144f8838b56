/*
 * Realm-stored record keyed by an integer id, with an indexed name.
 */
package com.fenrotia.pocketmoney.data

import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey

open class DeleteCategoryData(@PrimaryKey open var id: Int = 0, @Index open var name: String = "") : RealmObject() {
}
