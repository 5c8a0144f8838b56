/*
 * Top-level shape of the campaign JSON, an object holding an items list.
 */
package com.fenrotia.pocketmoney.data

data class CampaignsData(val items: List<CampaignData>)
