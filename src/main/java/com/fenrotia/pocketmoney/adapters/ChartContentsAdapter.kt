/*
 * Lists pie chart entries as rows of label and amount. The dataKind given at construction fixes
 * the color and sign for every row: 0 shows red amounts with a leading minus, and any other value
 * shows blue amounts without one.
 */
package com.fenrotia.pocketmoney.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenrotia.pocketmoney.R
import com.fenrotia.pocketmoney.databinding.ChartContentsItemBinding
import com.github.mikephil.charting.data.PieEntry

class ChartContentsAdapter(
    private val context: Context,
    private val items: ArrayList<PieEntry>,
    private val dataKind: Int,
) : RecyclerView.Adapter<ChartContentsAdapter.ViewHolder>() {
    inner class ViewHolder(val binding: ChartContentsItemBinding): RecyclerView.ViewHolder(binding.root)
    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = ChartContentsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.binding.let { card ->
            card.chartCategoryText.text = item.label
            // The Float value is cut to an Int before formatting, so fractions are dropped: 1234.7
            // with dataKind 0 becomes "-1,234". The grouping separator follows the default locale.
            if (dataKind == 0) {
                card.chartMoneyText.setTextColor(ContextCompat.getColor(context, R.color.colorFlatRed))
                val money = "-%,d".format(item.value.toInt())
                card.chartMoneyText.text = money
            } else {
                card.chartMoneyText.setTextColor(ContextCompat.getColor(context, R.color.colorFlatBlue))
                val money = "%,d".format(item.value.toInt())
                card.chartMoneyText.text = money
            }
        }
    }
}
