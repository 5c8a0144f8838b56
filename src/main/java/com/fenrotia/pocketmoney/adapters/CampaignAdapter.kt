/*
 * Binds each entry of a CampaignsData's items list to a campaign row. Picasso loads the entry's
 * image, several labels are shown or hidden according to the entry's fields, and a tap hands the
 * bound ViewHolder to the itemClick callback. campaignsData is a public var that getItemCount and
 * onBindViewHolder read on every call, so swapping it changes what the list shows once the
 * RecyclerView is told to refresh.
 */
package com.fenrotia.pocketmoney.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenrotia.pocketmoney.R
import com.fenrotia.pocketmoney.common.setSafeClickListener
import com.fenrotia.pocketmoney.data.CampaignsData
import com.fenrotia.pocketmoney.databinding.CampaignItemBinding
import com.squareup.picasso.Picasso

class CampaignAdapter(
    private val context: Context,
    data: CampaignsData,
    val itemClick: (ViewHolder) -> Unit,
) : RecyclerView.Adapter<CampaignAdapter.ViewHolder>() {
    /**
     * Public and mutable; assigning a new value does not by itself notify the RecyclerView, so the
     * caller has to do that.
     */
    var campaignsData = data
    override fun getItemCount(): Int = campaignsData.items.count() // itemの数はcampaignsDataのitemsの数

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding: CampaignItemBinding = CampaignItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    inner class ViewHolder(val binding: CampaignItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        /**
         * position comes from the RecyclerView and is expected to be below getItemCount, which
         * counts this same items list.
         */
        val currentData = campaignsData.items[position]
        val binding = holder.binding
        // Picassoにより、urlからのイメージをimageViewに渡した状態を作成
        Picasso.get().load(currentData.image).into(binding.imageView)
        // prTextViewの設定
        if (currentData.pr == 0) {
            // INVISIBLE rather than GONE keeps the label's space in the layout, so the row keeps
            // its shape whether or not pr is 0.
            binding.prTextView.visibility = View.INVISIBLE
        } else {
            binding.prTextView.visibility = View.VISIBLE
        }
        // infoTextViewの設定
        if (currentData.info.isEmpty()) {
            binding.infoTextView.visibility = View.INVISIBLE
        } else {
            binding.infoTextView.visibility = View.VISIBLE
            binding.infoTextView.text = currentData.info
        }
        // TypeTextViewの設定
        when (currentData.type) {
            // type 0 and 1 each pick a label text and a rounded background; any other value sets
            // neither, leaving whatever the reused view last held.
            0 -> {
                binding.typeTextView.text = "必ずもらえる"
                binding.typeTextView.background =
                    ResourcesCompat.getDrawable(context.resources, R.drawable.shape_rounded_corners_blue, null)
            }
            1 -> {
                binding.typeTextView.text = "抽選"
                binding.typeTextView.background =
                    ResourcesCompat.getDrawable(context.resources, R.drawable.shape_rounded_corners_yellow, null)
            }
        }
        // titleTextViewの設定
        binding.titleTextView.text = currentData.title
        // dateTextViewの設定
        if (currentData.date.isEmpty()) {
            binding.dateTextView.visibility = View.INVISIBLE
        } else {
            binding.dateTextView.visibility = View.VISIBLE
            // The date string is shown as is after the deadline prefix, with no parsing.
            val dateText = "応募締切 ${currentData.date}"
            binding.dateTextView.text = dateText
        }
        // click listener
        holder.itemView.setSafeClickListener {
            itemClick(holder)
        }
    }
}
