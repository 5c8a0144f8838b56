package com.fenrotia.pocketmoney;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrotia.pocketmoney.databinding.CalendarWeekItemBinding;

/**
 * Weekday header row above the calendar grid: seven fixed labels, one per column.
 */
public class CalendarWeekAdapter extends BaseAdapter {

    /**
     * Sunday first, because CalendarAdapter starts every grid row on a Sunday.
     */
    private static final String[] WEEK_STRINGS = {"日", "月", "火", "水", "木", "金", "土"};

    private final LayoutInflater inflater;

    public CalendarWeekAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return WEEK_STRINGS.length;
    }

    public Object getItem(int position) {
        return WEEK_STRINGS[position];
    }

    public long getItemId(int position) {
        return position;
    }

    // 曜日のラベルを表示する
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarWeekItemBinding binding;
        if (convertView == null) {
            binding = CalendarWeekItemBinding.inflate(inflater, parent, false);
        } else {
            // A recycled cell is bound again; only its label changes.
            binding = CalendarWeekItemBinding.bind(convertView);
        }
        binding.weekTextView.setText(WEEK_STRINGS[position]);
        return binding.getRoot();
    }
}
