/*
 * Formats chart values as whole numbers with comma grouping, ignoring the entry, data-set index
 * and viewport. For example, 1234.4 becomes "1,234" and -5000 becomes "-5,000".
 */
package com.fenrotia.pocketmoney;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * 通貨表記のフォーマッタクラス
 */
public class YenValueFormatter implements IValueFormatter {

    private DecimalFormat mFormat;

    /**
     * コンストラクタ
     */
    public YenValueFormatter() {
        // The trailing 0 keeps a zero value as "0" rather than an empty string.
        mFormat = new DecimalFormat("###,###,##0");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // 通貨表記にフォーマット
        return mFormat.format(value);
    }

}
