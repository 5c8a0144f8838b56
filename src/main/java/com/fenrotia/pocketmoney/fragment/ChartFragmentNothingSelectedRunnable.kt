package com.fenrotia.pocketmoney.fragment

import com.fenrotia.pocketmoney.databinding.FragmentChartBinding

/**
 * Resets the pie centre to the total. contentsSumMoney is read when run, not when constructed.
 */
class ChartFragmentNothingSelectedRunnable(
    private val fragment: ChartFragment,
    private val binding: FragmentChartBinding
) : Runnable {
    override fun run() {
        val centerText = String.format("合計\n%,d", fragment.contentsSumMoney)
        binding.contentPieChart.setCenterText(centerText)
    }

}
