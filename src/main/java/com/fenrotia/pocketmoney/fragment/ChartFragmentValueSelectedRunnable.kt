package com.fenrotia.pocketmoney.fragment

import com.fenrotia.pocketmoney.databinding.FragmentChartBinding
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieEntry

/**
 * Shows the selected category and its amount in the pie centre. Kind 0 gets a leading minus
 * because slice values are positive.
 */
class ChartFragmentValueSelectedRunnable(
    private val dataKind: Int,
    private val entry: PieEntry,
    private val e: Entry,
    private val binding: FragmentChartBinding
) : Runnable {
    override fun run() {
        if (dataKind == 0) {
            val centerText = String.format("%s\n-%,d", entry.label, e.y.toInt())
            binding.contentPieChart.setCenterText(centerText)
        } else {
            val centerText = String.format("%s\n%,d", entry.label, e.y.toInt())
            binding.contentPieChart.setCenterText(centerText)
        }
    }

}
