/*
 * Feeds Realm MoneyData results to a sticky-header list, where each row shows a category and an
 * amount. Rows are grouped under headers keyed by the exact Date of each entry. getView and
 * getHeaderView both reuse convertView through a holder stored in the view's tag. Each header runs
 * its own Realm query over the results to total money for its date. The order of the RealmResults
 * passed in decides which neighbouring rows sit together under one header.
 */
package com.fenrotia.pocketmoney.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fenrotia.pocketmoney.R
import com.fenrotia.pocketmoney.data.MoneyData

import io.realm.RealmResults

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter

class ListAdapter(
    private val context: Context,
    private val moneyDataList: RealmResults<MoneyData>
) : BaseAdapter(), StickyListHeadersAdapter {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return moneyDataList.size
    }

    override fun getItem(position: Int): Any? {
        return moneyDataList[position]
    }

    /**
     * A null convertView means a fresh inflate and a new holder kept in the tag; otherwise the tag
     * is cast back, which relies on the view having been made by this method.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val resultView: View
        val data: MoneyData?
        if (convertView == null) {
            holder = ViewHolder()
            resultView = inflater.inflate(R.layout.list_item, parent, false)
            holder.categoryText = resultView.findViewById(R.id.list_category_text)
            holder.moneyText = resultView.findViewById(R.id.list_money_text)
            resultView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
            resultView = convertView
        }
        data = moneyDataList[position]
        if (data != null) {
            holder.categoryText.text = data.category.toString()
            // money is turned into an Int and grouped, so 1500 shows as "1,500"; no sign is added,
            // and dataKind 0 colors it red while any other value colors it blue.
            val money = "%,d".format(data.money.toInt())
            holder.moneyText.text = money
            if (data.dataKind == 0) {
                holder.moneyText.setTextColor(ContextCompat.getColor(context, R.color.colorFlatRed))

            } else {
                holder.moneyText.setTextColor(ContextCompat.getColor(context, R.color.colorFlatBlue))
            }
        }

        return resultView
    }
    override fun getHeaderView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: HeaderViewHolder
        val resultView: View
        val data: MoneyData?
        if (convertView == null) {
            holder = HeaderViewHolder()
            resultView = inflater.inflate(R.layout.list_header, parent, false)
            holder.dateText = resultView.findViewById(R.id.list_date_text)
            holder.sumText = resultView.findViewById(R.id.list_sum_text)
            resultView.tag = holder
        } else {
            holder = convertView.tag as HeaderViewHolder
            resultView = convertView
        }
        data = moneyDataList[position]
        if (data != null) {
            val date = getFormatDate(data.date)
            // Sums money over every result whose date equals this one exactly. For example,
            // entries of 500 and -800 on the same date give -300, which is shown red; a total of
            // zero is shown blue.
            val sum = (moneyDataList.where().equalTo("date", data.date).findAll().sum("money")).toDouble()
            val sumString =  "%,d".format(sum.toInt())
            holder.sumText.text = sumString
            if (sum.toInt() < 0) {
                // 合計が負の値
                holder.sumText.setTextColor(ContextCompat.getColor(context, R.color.colorFlatRed))
            } else {
                holder.sumText.setTextColor(ContextCompat.getColor(context, R.color.colorFlatBlue))
            }
            holder.dateText.text = date
        }
        return resultView
    }

    /**
     * The header id is the Date in milliseconds, so only entries with identical timestamps share a
     * header; a null entry throws here.
     */
    override fun getHeaderId(position: Int): Long {
        val data = moneyDataList[position]
        return data!!.date.time
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    private fun getFormatDate(date: Date): String {
        // Formats with the yyyy/MM/dd pattern in the device's default time zone, building a new
        // formatter on each call.
        val sd: SimpleDateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN)
        return sd.format(date)
    }

    /**
     * Both fields are set right after inflate in getView, before any read.
     */
    inner class ViewHolder {
        lateinit var categoryText: TextView
        lateinit var moneyText: TextView
    }
    inner class HeaderViewHolder {
        lateinit var dateText: TextView
        lateinit var sumText: TextView
    }
}
