/*
 * Shows a list of strings, one per row, and passes the tapped row's string to itemClick.
 * contentsData is a public var that both getItemCount and onBindViewHolder read, so replacing it
 * changes what the next layout shows once the RecyclerView is notified.
 */
package com.fenrotia.pocketmoney.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenrotia.pocketmoney.common.setSafeClickListener
import com.fenrotia.pocketmoney.databinding.ContentsItemBinding

class ContentsListAdapter(
    results: List<String>,
    val itemClick: (String) -> Unit,
) : RecyclerView.Adapter<ContentsListAdapter.ViewHolder>() {
    var contentsData = results
    override fun getItemCount(): Int = contentsData.count()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ContentsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    inner class ViewHolder(val binding: ContentsItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val contents = contentsData[position]
        val binding = holder.binding

        binding.contentsTextView.text = contents

        /**
         * The string is captured at bind time, so the click reports the text this row was bound
         * with.
         */
        holder.itemView.setSafeClickListener {
            itemClick(contents)
        }
    }
}
