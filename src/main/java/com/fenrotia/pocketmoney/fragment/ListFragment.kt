/*
 * Shows one month of MoneyData records from Realm in a list, newest first, with a month total and
 * an optional balance over all records. onCreateView picks the starting month, runs searchData,
 * then wires the list, the shared previous and next month buttons and the kind dropdown. Each
 * handler changes currentDate or filterType, calls searchData to query again and refresh the
 * header texts, then calls updateListData to rebuild the adapter. Other screens share state
 * through AppObjects (fab, month buttons, month label, current adapter) and EditActivity.editData.
 */
package com.fenrotia.pocketmoney.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AbsListView
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.fenrotia.pocketmoney.R
import com.fenrotia.pocketmoney.activity.EditActivity
import com.fenrotia.pocketmoney.adapters.ListAdapter
import com.fenrotia.pocketmoney.common.AppObjects
import com.fenrotia.pocketmoney.common.setSafeClickListener
import com.fenrotia.pocketmoney.data.MoneyData
import com.fenrotia.pocketmoney.databinding.FragmentListBinding
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ListFragment : Fragment() {

    lateinit var binding : FragmentListBinding

    /**
     * 0 means no filter; a dropdown position n above 0 keeps only dataKind n-1, e.g. position 2
     * selects dataKind 1.
     */
    private var filterType = 0
    /**
     * Any date inside the month shown; searchData uses only its year and month.
     */
    private var currentDate = Date()
    private var rootView : View? = null
    /**
     * searchData must assign this before the adapter is built and before onResume reads it.
     */
    private lateinit var resultData: RealmResults<MoneyData>
    /**
     * Row marked selected on tap and cleared in onResume after returning from the edit screen.
     */
    private var selectView : View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentListBinding.inflate(layoutInflater)

        currentDate = Date()
        val sp = PreferenceManager.getDefaultSharedPreferences(activity)
        val strSalary = sp.getString(requireActivity().resources.getString(R.string.key_list_preference), "99")

        // "99" is the default when no day is stored, and the current calendar month is then shown.
        // Once today is past the stored day, the next month is shown instead: day 25 with today
        // March 28 gives April.
        if (strSalary != "99") {

            val calSalary = Calendar.getInstance()
            calSalary.time = currentDate
            // The stored value must parse as an Int, or toInt throws.
            val day = strSalary!!.toInt()

            if (calSalary.get(Calendar.DATE) > day) {

                val calCurrent = Calendar.getInstance()
                calCurrent.time = currentDate
                calCurrent.add(Calendar.MONTH, 1)
                currentDate = calCurrent.time
            }
        }

        searchData(currentDate)
        val listAdapter = ListAdapter(requireContext(), resultData)
        binding.dataList.adapter = listAdapter
        binding.dataList.setOnItemClickListener(
            AdapterView.OnItemClickListener { parent, view, position, id ->

                view.isSelected = true
                selectView = view

                // Positions match resultData because the adapter is built over the same results.
                // The record reaches EditActivity through a static field that is set before
                // startActivity.
                var moneyData = resultData[position] as MoneyData
                val intent = Intent(activity, EditActivity::class.java)
                EditActivity.editData = moneyData
                startActivity(intent)
                activity?.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left)
            })

        val exitAnimation = AnimationUtils.loadAnimation(activity, R.anim.button_exit)
        val enterAnimation = AnimationUtils.loadAnimation(activity, R.anim.button_enter)

        binding.dataList.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {

                // When this setting is on, scrolling leaves the fab alone.
                if (sp.getBoolean(resources.getString(R.string.key_add_button_setting), false)) return

                // Idle brings the fab back; touch scrolling and flinging hide it.
                when(scrollState) {

                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> {
                        AppObjects.fab.startAnimation(exitAnimation)
                        AppObjects.fab.show()
                    }
                    AbsListView.OnScrollListener.SCROLL_STATE_FLING -> {
                        AppObjects.fab.startAnimation(enterAnimation)
                        AppObjects.fab.hide()
                    }
                    AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL -> {
                        AppObjects.fab.startAnimation(enterAnimation)
                        AppObjects.fab.hide()
                    }
                }
            }
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }
        }
        )

        // Published so other code can reach the adapter in use; updateListData replaces it after
        // each new query.
        AppObjects.listAdapter = listAdapter

        // 前月
        val previousButton = AppObjects.monthPreviousButton
        // 翌月
        val nextButton = AppObjects.monthNextButton

        previousButton.setSafeClickListener {
            // 現在の表示日付
            val cal = Calendar.getInstance()
            // Calendar rolls the year over, so January minus one month gives December of the
            // previous year.
            cal.time = currentDate
            cal.add(Calendar.MONTH, -1)
            currentDate = cal.time

            searchData(cal.time)
            updateListData()
        }

        // 次月
        nextButton.setSafeClickListener {
            // 現在の表示日付
            val cal = Calendar.getInstance()
            cal.time = currentDate
            cal.add(Calendar.MONTH, 1)
            currentDate = cal.time
            searchData(cal.time)
            updateListData()
        }

        binding.dropDown.onItemSelectedListener = (object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {

                // The selected position is kept so that later month changes use the same filter.
                filterType = position

                searchData(currentDate)
                updateListData()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        })

        // When the add-button setting is on, the empty-state text is swapped for no_data_text.
        if (sp.getBoolean(resources.getString(R.string.key_add_button_setting), false)) {

            binding.listNoDataText.text = resources.getString(R.string.no_data_text)
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Checked again on return because records may have been edited while EditActivity was
        // open, which changes the live results and the totals.
        if (!resultData.isEmpty()) {
            binding.listNoDataText.visibility = View.INVISIBLE
        } else {
            binding.listNoDataText.visibility = View.VISIBLE
        }

        sumMonth()
        totalAssets()

        // 選択解除
        selectView?.isSelected = false
    }

    /**
     * A new adapter is built rather than the old one being refreshed, because searchData has
     * assigned a different RealmResults object.
     */
    private fun updateListData() {

        val listAdapter = ListAdapter(requireContext(), resultData)
        binding.dataList.adapter = listAdapter
        AppObjects.listAdapter = listAdapter
    }

    private fun searchData(date: Date?) {
        this.context?.let { Realm.init(it) }
        // This instance is left open because the adapter keeps reading resultData from it later.
        val realm = Realm.getDefaultInstance()

        // The "yyyy/MM" text is the header label and is also passed to changeDate twice, with true
        // and with false, to get the two bounds for between.
        val formatDate = SimpleDateFormat("yyyy/MM", Locale.JAPAN)
        val formatDateText = formatDate.format(date ?: Date())
        AppObjects.currentMonthText.text = formatDateText
        val startDate = AppObjects.changeDate(requireActivity(), formatDateText, true)
        val endDate = AppObjects.changeDate(requireActivity(), formatDateText, false)

        resultData = if (filterType > 0) {
            realm.where(MoneyData::class.java)
                .between("date", startDate, endDate)
                .equalTo("dataKind", filterType - 1)
                .findAll()
                .sort("date", Sort.DESCENDING)
        } else {
            realm.where(MoneyData::class.java)
                .between("date", startDate, endDate)
                .findAll()
                .sort("date", Sort.DESCENDING)
        }

        if (!resultData.isEmpty()) {
            binding.listNoDataText.visibility = View.INVISIBLE
        } else {
            binding.listNoDataText.visibility = View.VISIBLE
        }

        sumMonth()
        totalAssets()
    }

    private fun sumMonth() {

        // Sums money over the filtered month only; toInt truncates the returned Number.
        val sum: Int = resultData.sum("money").toInt()

        // %,d adds digit grouping, e.g. 12345 becomes "12,345" with a comma separator.
        val sumMonthString = String.format("月合計 %,d", sum)
        binding.listSumMonth.text = sumMonthString
    }

    // 残高
    private fun totalAssets() {

        val shardPref = PreferenceManager.getDefaultSharedPreferences(activity)
        // The default is true, so the balance shows unless the setting is switched off.
        val totalFlag = shardPref.getBoolean(getString(R.string.key_total_assets), true)
        val totalAssetsView = binding.listTotalAssetsText
        if (totalFlag) {
            val realm = Realm.getDefaultInstance()
            // Sums every record, ignoring both the month and the dropdown filter.
            val moneyList = realm.where(MoneyData::class.java)
            val sum = moneyList.sum("money").toInt()
            // Closing is possible here because only the plain number is kept.
            realm.close()
            val totalAssetsString = String.format("残高 %,d", sum)
            totalAssetsView.text = totalAssetsString
            totalAssetsView.visibility = View.VISIBLE
        } else {
            totalAssetsView.text = ""
            totalAssetsView.visibility = View.GONE
        }
    }
}
