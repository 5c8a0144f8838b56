/*
 * Shows one month as a day grid under a weekday header, the records of a chosen day in a list that
 * slides up as a bottom sheet, and the month's total with an optional overall balance. searchData
 * queries Realm for the displayed month and rebuilds the grid adapter. showDateList then narrows
 * those month results to one day, so it must run after searchData. The month field drives the
 * query and the shared month label in AppObjects, while currentDate and AppObjects.selectDate hold
 * the chosen day. onViewCreated sets the starting month and wires listeners; the month data and
 * grid adapter are first loaded in onResume.
 */
package com.fenrotia.pocketmoney.fragment

import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AbsListView
import android.widget.AdapterView

import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import com.fenrotia.pocketmoney.CalendarAdapter
import com.fenrotia.pocketmoney.CalendarWeekAdapter
import com.fenrotia.pocketmoney.R
import com.fenrotia.pocketmoney.activity.EditActivity
import com.fenrotia.pocketmoney.adapters.ListAdapter
import com.fenrotia.pocketmoney.common.AppObjects
import com.fenrotia.pocketmoney.common.setSafeClickListener
import com.fenrotia.pocketmoney.data.MoneyData
import com.fenrotia.pocketmoney.databinding.FragmentCalendarBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior

import io.realm.Realm
import io.realm.RealmResults

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class CalendarFragment :Fragment() {
    lateinit var binding: FragmentCalendarBinding

    /**
     * Grid adapter for the displayed month. searchData replaces it with a new instance on every
     * call, so it stays uninitialized until onResume first runs.
     */
    private lateinit var adapter: CalendarAdapter
    private lateinit var month :GregorianCalendar
    private lateinit var itemmonth: GregorianCalendar
    /**
     * Records of the selected day in list order; the list tap handler indexes it by row position.
     */
    private lateinit var dateData: RealmResults<MoneyData>
    /**
     * Records whose date lies between the bounds AppObjects.changeDate gives for the displayed
     * month; showDateList queries within it.
     */
    private lateinit var resultData: RealmResults<MoneyData>
    /**
     * Last tapped list row, cleared of its selected look in onResume.
     */
    private var selectView: View? = null
    /**
     * Selected day; month navigation shifts it by whole months together with month.
     */
    private var currentDate: Date = Date()
    /**
     * Mirrors whether the bottom sheet is expanded. Only the sheet callback sets it, and upButton
     * reads it to pick the toggle direction.
     */
    var openBottomSheetFlg: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        binding = FragmentCalendarBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        month = GregorianCalendar()
        itemmonth = month.clone() as GregorianCalendar
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // The list preference holds a start day of the month. The default "99" is treated as
        // months beginning on day 1.
        val startDate = prefs.getString(resources.getString(R.string.key_list_preference), "99") ?: "99"
        val startMonth = startDate != "99"
        val cal = Calendar.getInstance()
        cal.time = currentDate
        //現在の日付が設定された日付を超えている場合は次の月のカレンダーを表示
        val currentDay = cal.get(Calendar.DAY_OF_MONTH)
        val start = startDate.toInt()
        if (startMonth) {
            // With a custom start day, a date past it belongs to the next period: with a start of
            // 25 and today the 28th, month moves forward by one.
            if (currentDay > start) {
                // In the last month of the year this jumps to day 1 of the first month of the next
                // year; otherwise add rolls the month forward.
                if (month[Calendar.MONTH] == month.getActualMaximum(Calendar.MONTH)) {
                    month[month[Calendar.YEAR] + 1, month.getActualMinimum(Calendar.MONTH)] = 1 //Year+1月1日
                } else {
                    month.add(Calendar.MONTH, 1)
                }
            }
        }

        val weekAdapter = CalendarWeekAdapter(activity)
        binding.gridCalendarWeek.adapter = weekAdapter



        // タップ時イベント
        binding.calendarList.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, _ ->
            view.isSelected = true
            selectView = view
            // position indexes dateData directly, so the list adapter must show dateData in the
            // same order.
            val data = dateData[position]
            val intent = Intent(activity, EditActivity::class.java)
            // EditActivity reads the record from this companion property, so it must be set before
            // startActivity.
            EditActivity.editData = data
            startActivity(intent)
            activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        })

        val inAnimation = AnimationUtils.loadAnimation(activity, R.anim.button_exit)
        val outAnimation = AnimationUtils.loadAnimation(activity, R.anim.button_enter)
        binding.calendarList.setOnScrollListener(object: AbsListView.OnScrollListener{
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // When the add-button setting is on, the floating button is left alone during
                // scrolls. The preference is reread on every state change.
                val settingFlg = prefs.getBoolean(resources.getString(R.string.key_add_button_setting), false)
                if (settingFlg)
                return
                // Idle shows the shared floating button; a fling or a finger drag hides it, each
                // with its animation.
                when (scrollState) {
                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> {
                        // スクロール停止時はボタンを表示
                        AppObjects.fab.startAnimation(inAnimation)
                        AppObjects.fab.show()
                    }
                    AbsListView.OnScrollListener.SCROLL_STATE_FLING -> {
                        // スクロール中はボタンを隠す
                        AppObjects.fab.startAnimation(outAnimation)
                        AppObjects.fab.hide()
                    }
                    AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ->{
                        AppObjects.fab.startAnimation(outAnimation)
                        AppObjects.fab.hide()
                    }
                }
            }

            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
            }
        })

        binding.gridCalendar.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, _ ->
            val day = CalendarAdapter.dayString[position]
            val startDate = prefs.getString(resources.getString(R.string.key_list_preference), "99")
            // In this handler the first branch is taken when the preference still holds "99", the
            // day-1 start.
            val startMonth = startDate == "99"
            //現在のカレンダー表示と異なる月のアイテムをタップした場合は何もしない
            if (startMonth) {
                val dayComponents = day.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Leading zeros are stripped before toInt, so "05" gives 5.
                val listDay = dayComponents[2].replaceFirst("^0*".toRegex(), "").toInt()
                //現在表示が1日始まりの場合
                if (listDay > 10 && position < 8) {
                    return@OnItemClickListener
                } else if (listDay < 7 && position > 28) {
                    return@OnItemClickListener
                }
                val format = SimpleDateFormat("yyyy-MM-dd",Locale.JAPAN)
                try {
                    // If parse throws, currentDate and the selection keep their previous values,
                    // and the list below shows that earlier day.
                    currentDate = format.parse(day) ?: Date()
                    AppObjects.selectDate = format.parse(day) ?: Date()
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                showDateList(currentDate)
                val calAdapter = parent.adapter as CalendarAdapter
                calAdapter.setSelected(view)
            } else {
                // With a custom start day, cells are not rejected by grid position.
                // checkMonthBetween, compared against the label text, decides instead.
                val format = SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN)
                var selectDate: Date? = null
                try {
                    selectDate = format.parse(day)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

                val calendar = Calendar.getInstance()
                // A failed parse leaves selectDate null, which falls back to now here and in
                // showDateList.
                calendar.time = selectDate ?: Date()
                // Keeps year, month and day and sets hour, minute and second to 0. Milliseconds
                // are left as they are, unlike in showDateList.
                calendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DATE], 0, 0] = 0
                val selectedTime = calendar.time
                val text = AppObjects.currentMonthText.text.toString()
                //リストタップ時の日付がリスト表示されている月に含まれているかチェック(月初や月末のデータがカレンダーに格納されていない場合も考える)
                val isBetween = AppObjects.checkMonthBetween(requireActivity(), text, selectedTime)
                //リスト表示をセット
                if (isBetween) {
                    try {
                        AppObjects.selectDate = format.parse(day) ?: Date()
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                    // currentDate is not updated in this branch, so only AppObjects.selectDate
                    // carries the choice into onResume.
                    showDateList(selectDate)
                    val calAdapter = parent.adapter as CalendarAdapter
                    calAdapter.setSelected(view)
                }
            }

        }

        val calendarView = binding.calendarTopView
        binding.gridCalendar.viewTreeObserver.addOnGlobalLayoutListener {
            val sheetBehavior = BottomSheetBehavior.from(binding.calendarList)
            // The collapsed sheet fills exactly the space below the top view, weekday row and
            // grid. With a root of 1800 px and heights of 1000, 150 and 100, the peek height is
            // 550.
            sheetBehavior.peekHeight = binding.root.height - (binding.gridCalendar.height + calendarView.height + binding.gridCalendarWeek.height)
            // Set, not added: this listener runs on every layout pass.
            @Suppress("DEPRECATION")
            sheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                // Only the collapsed and expanded states update the flag and arrow icon; dragging
                // and settling leave them unchanged.
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            openBottomSheetFlg = false
                            binding.upButton.setIconResource(R.drawable.ic_arrow_up)
                        }
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            openBottomSheetFlg = true
                            binding.upButton.setIconResource(R.drawable.ic_arrow_down)
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
        binding.upButton.setOnClickListener {
            // 何か登録がなければ開かない
            if (binding.calendarList.visibility == View.INVISIBLE)
                return@setOnClickListener
            val sheetBehavior = BottomSheetBehavior.from(binding.calendarList)
            if (openBottomSheetFlg) {
                sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            } else {
                sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        // レイアウト変更対応
        binding.root.viewTreeObserver.addOnGlobalLayoutListener {
            // レイアウトの大きさが決まった後にリストのサイズを決定する
            val params = binding.calendarList.layoutParams
            // The list is as tall as the root minus the top view, so when expanded it covers the
            // weekday row and the grid.
            params.height = binding.root.height - calendarView.height
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.calendarList.layoutParams = params
        }
            val settingFlg = prefs.getBoolean(resources.getString(R.string.key_add_button_setting), false)
        if (settingFlg) {
            // データなし表示を固定で設定
            binding.calendarNoDataText.text = resources.getString(R.string.no_data_text)
        }

        requireActivity().title = ""

        // 月のカレンダーの前後ボタン押下時イベントを設定
        AppObjects.monthPreviousButton.setSafeClickListener { //  1ヶ月前にする.
            // month and currentDate change first. refreshCalendar then reloads the data, rebuilds
            // the grid and updates the label.
            setPreviousMonth()
            refreshCalendar()
        }
        AppObjects.monthNextButton.setSafeClickListener {  //  1ヶ月後にする.
            setNextMonth()
            refreshCalendar()
        }

        // 現在の月を表示
        AppObjects.currentMonthText.setText(DateFormat.format("yyyy/MM", month))

    }

    override fun onResume() {
        super.onResume()
        // searchData runs here and again inside refreshCalendar. Either way, resultData exists
        // before showDateList filters it.
        searchData()
        selectView?.setSelected(false)
        refreshCalendar()
        // Restores the selected day from AppObjects.selectDate, which the grid tap handler writes.
        currentDate = AppObjects.selectDate
        showDateList(currentDate)
    }

    /**
     * 次月を設定
     */
    private fun setNextMonth() {
        // The last month wraps to day 1 of the first month of the next year. Any other month
        // increases MONTH by one and keeps the day of the month.
        if (month[Calendar.MONTH] == month.getActualMaximum(Calendar.MONTH)) {
            month[month[Calendar.YEAR] + 1, month.getActualMinimum(Calendar.MONTH)] = 1 //Year+1月1日
        } else {
            month[Calendar.MONTH] = month[Calendar.MONTH] + 1
        }
        val cal = Calendar.getInstance()
        cal.time = currentDate
        // Calendar.add clamps the day to the new month's length, so the 31st moved into a 30-day
        // month becomes the 30th.
        cal.add(Calendar.MONTH, 1)
        currentDate = cal.time
    }

    /**
     * 前月を設定
     */
    private fun setPreviousMonth() {
        // The first month wraps to day 1 of the last month of the previous year.
        if (month[Calendar.MONTH] == month.getActualMinimum(Calendar.MONTH)) {
            month[month[Calendar.YEAR] - 1, month.getActualMaximum(Calendar.MONTH)] = 1
        } else {
            month[Calendar.MONTH] = month[Calendar.MONTH] - 1
        }
        val cal = Calendar.getInstance()
        cal.time = currentDate
        cal.add(Calendar.MONTH, -1)
        currentDate = cal.time
    }

    /**
     * カレンダーを更新
     */
    private fun refreshCalendar() {
        searchData()
        // searchData already built a new adapter with resultData. This sets the data again,
        // recomputes the day cells and redraws.
        adapter.setRealmData(resultData)
        adapter.refreshDays()
        adapter.notifyDataSetChanged()
        AppObjects.currentMonthText.setText(DateFormat.format("yyyy/MM", month))
    }

    /**
    * データを検索
    */
    private fun searchData() {
        // Realm is initialized only while a context is attached; getDefaultInstance then opens the
        // default realm.
        context?.let { Realm.init(it) }
        val realm = Realm.getDefaultInstance()
        val format = SimpleDateFormat("yyyy/MM", Locale.JAPAN)
        val year_monthString = format.format(month.time)
        // changeDate turns the "yyyy/MM" text into the query's lower bound (true) and upper bound
        // (false), and Realm's between includes both ends.
        val fromDate = AppObjects.changeDate(requireActivity(), year_monthString, true)
        val toDate = AppObjects.changeDate(requireActivity(), year_monthString, false)
        resultData = realm.where(MoneyData::class.java).between("date", fromDate, toDate).findAll()
        // A new adapter is built on every call and given the current results.
        adapter = CalendarAdapter(activity, month)
        adapter.setRealmData(resultData)
        binding.gridCalendar.adapter = adapter
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // The total-assets preference defaults to true, so the balance shows unless it is turned
        // off.
        val isShowAsset = prefs.getBoolean(getString(R.string.key_total_assets),true)
        // sum returns a Number; toInt drops any fraction.
        val total = resultData.sum("money").toInt()
        if (isShowAsset) {
            // The balance sums money over every record, not only this month's.
            val assets = realm.where(MoneyData::class.java).sum("money").toInt()
            // %,d adds grouping separators, so 1234567 prints as 1,234,567 in locales that use
            // commas.
            val asset = "残高 %,d  月合計 %,d".format(assets, total)
            binding.calendarPriceText.text = asset
        } else {
            val asset = "月合計 %,d".format(total)
            binding.calendarPriceText.text = asset
        }
    }

    private fun showDateList(date: Date?) {
        //選択日のリスト表示をセット
        val calendar = Calendar.getInstance()
        calendar.time = date ?: Date()
        // Time is set to midnight and milliseconds are cleared next, because equalTo matches only
        // records whose date is exactly that instant.
        calendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DATE], 0, 0] = 0
        calendar[Calendar.MILLISECOND] = 0
        val selectedTime = calendar.time
        // Filters the month's results, so a day outside the loaded range gives an empty list.
        dateData = resultData.where().equalTo("date", selectedTime).findAll()
        val adapterList = ListAdapter(requireActivity(), dateData)
        binding.calendarList.adapter = adapterList
        adapterList.notifyDataSetChanged()
        // An empty day shows the no-data text and hides the list, which also makes upButton ignore
        // taps.
        if (dateData.size != 0) {
            binding.calendarNoDataText.visibility = View.INVISIBLE
            binding.calendarList.visibility = View.VISIBLE
        } else {
            binding.calendarNoDataText.visibility = View.VISIBLE
            binding.calendarList.visibility = View.INVISIBLE
        }
    }

}
