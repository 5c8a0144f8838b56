/*
 * Builds the list of day strings for a month grid and renders each cell with its day number, a
 * highlight and that day's income and outgo totals from Realm. The closing-day preference decides
 * the layout. The value "99" gives a plain calendar month padded to whole weeks, and any other
 * value builds the grid around the period dates that AppObjects returns for the selected month.
 * refreshDays fills the static dayString list that getCount, getItem and getView read.
 * setRealmData must supply the query results before any cell is drawn, and setSelected moves the
 * white highlight from one cell to another.
 */
package com.fenrotia.pocketmoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.fenrotia.pocketmoney.common.AppObjects;
import com.fenrotia.pocketmoney.data.MoneyData;

import io.realm.RealmResults;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends BaseAdapter {

    private boolean closingFlg;
    private Context mContext;
    private Calendar month;
    private DateFormat df;
    private String currentDateString;
    /**
     * Static, so all adapters share one list. Each constructor replaces it, and refreshDays clears
     * and refills it with "yyyy-MM-dd" strings.
     */
    public static List<String> dayString;
    private GregorianCalendar pmonth; // calendar instance for previous month
    private GregorianCalendar selectedDate;
    private View previousView;
    private RealmResults<MoneyData> resultData;
    /**
     * Day of week of the grid's first real date, from 1 for Sunday to 7 for Saturday. getView uses
     * it to tell leading filler cells from the month's own days.
     */
    private int firstDay;

    public CalendarAdapter(Context context, GregorianCalendar monthCalendar) {
        this.dayString = new ArrayList<String>();
        this.month = monthCalendar;
        // Cloned before month is moved to day 1, so selectedDate keeps the day that was passed in.
        this.selectedDate = (GregorianCalendar) monthCalendar.clone();
        this.mContext = context;
        this.month.set(GregorianCalendar.DAY_OF_MONTH, 1);
        this.df = new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN);
        this.currentDateString = df.format(selectedDate.getTime());

        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The default "99" means no closing day is set.
        String closingDate = preference.getString(mContext.getResources().getString(R.string.key_list_preference), "99");
        if (!closingDate.equals("99")) {
            Calendar nowCalendar = Calendar.getInstance();
            Date nowDate = new Date();
            nowCalendar.setTime(nowDate);
            Integer closingDay = Integer.parseInt(closingDate);
            // Once today is past the closing day, the highlighted date becomes today. A date held
            // by AppObjects, checked next, overrides both values.
            if (nowCalendar.get(Calendar.DAY_OF_MONTH) > closingDay) {
                this.currentDateString = df.format(new Date());
            }
        }

        if (AppObjects.Companion.getSelectDate() != null) {
            this.currentDateString = df.format(AppObjects.Companion.getSelectDate().getTime());
        }

        if (closingDate.equals("99")) {
            closingFlg = true;
        } else {
            closingFlg = false;
        }
        // Runs last because it depends on closingFlg.
        refreshDays();
    }

    public void setRealmData(RealmResults<MoneyData> data) {
        resultData = data;
    }

    public int getCount() {
        return dayString.size();
    }

    public Object getItem(int position) {
        return dayString.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new view for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        TextView dayView;
        if (convertView == null) { // if it's not recycled, initialize some
            // attributes
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.calendar_item, null);
        }
        dayView = v.findViewById(R.id.date);
        String currentDay = dayString.get(position);
        if (currentDay.length() == 1) {
            currentDay = "0" + currentDay;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN);
        Date currentDate = null;
        try {
            currentDate = sdf.parse(currentDay);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        Calendar datCal = Calendar.getInstance();
        datCal.setTime(currentDate);
        // Midnight of the cell's day, because rows are matched on date by exact equality below.
        datCal.set(datCal.get(Calendar.YEAR), datCal.get(Calendar.MONTH), datCal.get(Calendar.DATE), 0, 0, 0);
        Date searchDate = datCal.getTime();

        String[] gridValueString = dayString.get(position).split("-");
        // Day part with its leading zeros removed, so 07 becomes 7.
        String gridValue = gridValueString[2].replaceFirst("^0*", "");

        if (dayView != null) {
            dayView.setText("");
            if (closingFlg) {
                // With firstDay 4, positions 0 to 2 hold previous-month days such as 28 to 30,
                // which are greater than 1, so they are left blank. Position 3 holds day 1 and
                // falls through to show its number.
                if (Integer.parseInt(gridValue) > 1 && position < firstDay) {
                    dayView.setClickable(true);
                    dayView.setFocusable(true);
                } else if (Integer.parseInt(gridValue) < 7 && position > 28) {
                    dayView.setClickable(true);
                    dayView.setFocusable(true);
                } else {
                    dayView.setClickable(false);
                    dayView.setFocusable(false);
                    dayView.setText(gridValue);
                }
            } else {
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM", Locale.JAPAN);
                String checkMonthString = sdf2.format(selectedDate.getTime());
                // In period mode, a number is shown only when AppObjects reports the cell's date
                // as belonging to the selected month's period.
                if (AppObjects.Companion.checkMonthBetween(mContext, checkMonthString, searchDate)) {
                    dayView.setClickable(false);
                    dayView.setFocusable(false);
                    dayView.setText(gridValue);
                } else {
                    dayView.setClickable(true);
                    dayView.setFocusable(true);
                }
            }
        }
        // The cell matching currentDateString gets the highlight, and it is remembered so the next
        // selection can restore its border.
        if (dayString.get(position).equals(currentDateString)) {
            setSelected(v);
            previousView = v;
        }

        // resultData is queried without a null check, so setRealmData has to be called before the
        // grid draws.
        RealmResults<MoneyData> rows = resultData.where().equalTo("date", searchDate).findAll();
        TextView tv_income = v.findViewById(R.id.income);
        TextView tv_outgo = v.findViewById(R.id.outgo);

        if (tv_outgo != null && tv_income != null) {
            if (rows.size() > 0) {
                int outgoSum = rows.where().equalTo("dataKind", 0).sum("money").intValue();
                String outgoText = String.format(Locale.JAPAN, "%,d", outgoSum);
                // Outgo is shown only when its sum is negative, and income only when its sum is
                // positive. For example, an outgo sum of -1234 prints as "-1,234", and a zero sum
                // leaves the cell empty.
                if ((outgoSum * -1) > 0) {
                    tv_outgo.setText(outgoText);
                } else {
                    tv_outgo.setText("");
                }

                int incomeSum = rows.where().equalTo("dataKind", 1).sum("money").intValue();
                String incomeText = String.format(Locale.JAPAN, "%,d", incomeSum);
                if (incomeSum > 0) {
                    tv_income.setText(incomeText);
                } else {
                    tv_income.setText("");
                }
            } else {
                tv_outgo.setText("");
                tv_income.setText("");
            }
        }


        return v;
    }

    @SuppressLint("NewApi")
    public View setSelected(View view) {
        // Gives the old cell back its border drawable before the new cell turns white.
        if (previousView != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                previousView.setBackground(mContext.getDrawable(R.drawable.grid_border));
            } else {
                previousView.setBackground(mContext.getResources().getDrawable(R.drawable.grid_border));
            }
        }
        previousView = view;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            view.setBackgroundColor(mContext.getColor(R.color.colorPrimaryWhite));
        } else {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryWhite));
        }
        return view;
    }

    @SuppressLint("NewApi")
    public void refreshDays() {
        // Clears the old highlight to flat white, since the cells are about to be rebuilt.
        if (previousView != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                previousView.setBackgroundColor(mContext.getColor(R.color.colorFlatWhite));
            } else {
                previousView.setBackgroundColor(mContext.getResources().getColor(R.color.colorFlatWhite));
            }
        }

        // clear items
        dayString.clear();
        if (closingFlg) {
            pmonth = (GregorianCalendar) month.clone();
            // // month start day. ie; sun, mon, etc
            firstDay = month.get(GregorianCalendar.DAY_OF_WEEK);
            // finding number of weeks in current month.
            int actualMaximum = month.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);
            // allocating maximum row number for the gridview.
            int maxWeeknumber = actualMaximum * 7;
            // getMaxP also moves pmonth back one month, so cal below starts from the previous
            // month.
            int maxP = getMaxP(); // previous month maximum day 31,30....
            // First grid date in the previous month. For example, if day 1 falls on a Wednesday
            // (firstDay 4) and the previous month has 30 days, calMaxP is 27 and the grid starts
            // on the 28th.
            int calMaxP = maxP - (firstDay - 1);// calendar offday starting 24,25 ...
            GregorianCalendar cal = (GregorianCalendar) pmonth.clone();
            cal.set(Calendar.DAY_OF_MONTH, calMaxP + 1);

            // Fills every cell of the weeks that touch this month, for example 35 strings for five
            // weeks.
            for (int n = 0; n < maxWeeknumber; n++) {
                String itemValue = df.format(cal.getTime());
                cal.add(GregorianCalendar.DATE, 1);
                dayString.add(itemValue);
            }

        } else {
            Activity activity = (Activity) mContext;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM", Locale.JAPAN);
            String todayString = sdf.format(selectedDate.getTime());
            Date newSelectDate = AppObjects.Companion.changeDate(activity, todayString, true);
            Date newSelectDateLast = AppObjects.Companion.changeDate(activity, todayString, false);
            Calendar newCalendar = GregorianCalendar.getInstance();
            Calendar newCalendarLast = GregorianCalendar.getInstance();
            newCalendar.setTime(newSelectDate);
            newCalendarLast.setTime(newSelectDateLast);

            firstDay = newCalendar.get(Calendar.DAY_OF_WEEK);
            int lastDay = newCalendarLast.get(Calendar.DAY_OF_WEEK);
            // Steps back to the Sunday on or before the period's first date, and forward to the
            // Saturday on or after its last date.
            newCalendar.add(Calendar.DATE, (firstDay - 1) * -1);
            newCalendarLast.add(Calendar.DATE, (7 - lastDay));

            // Adds one date per day while the cursor is strictly before the end calendar.
            while (newCalendar.getTime().before(newCalendarLast.getTime())) {
                String itemValue = df.format(newCalendar.getTime());
                dayString.add(itemValue);
                newCalendar.add(Calendar.DATE, 1);
            }
        }
    }

    private int getMaxP() {
        int maxP;
        // In January, the previous month is December of the year before, so the year is set
        // explicitly instead of subtracting one from the month.
        if (month.get(GregorianCalendar.MONTH) == month.getActualMinimum(GregorianCalendar.MONTH)) {
            pmonth.set((month.get(GregorianCalendar.YEAR) - 1), month.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            pmonth.set(GregorianCalendar.MONTH, month.get(GregorianCalendar.MONTH) - 1);
        }
        maxP = pmonth.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

        return maxP;
    }
}
