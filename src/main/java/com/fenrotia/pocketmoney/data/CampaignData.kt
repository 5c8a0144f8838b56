/*
 * Holds one campaign entry; its url is opened when tapped.
 */
package com.fenrotia.pocketmoney.data

data class CampaignData(
val pr: Int,
val size: Int,
val info: String,
val url: String,
val image: String,
val type: Int,
val title: String,
val date: String
)
