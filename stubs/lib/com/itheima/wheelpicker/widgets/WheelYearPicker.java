// Stand-in for com.itheima.wheelpicker.widgets.WheelYearPicker (WheelPicker library, not served by any
// registry): a WheelPicker that fills itself with the years from 50 before to 50 after the current one.
package com.itheima.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelYearPicker extends WheelPicker {
    private final int mYearStart;

    public WheelYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        mYearStart = thisYear - 50;
        List<Integer> years = new ArrayList<Integer>();
        for (int year = mYearStart; year <= thisYear + 50; year++) {
            years.add(year);
        }
        setData(years);
        setSelectedItemPosition(thisYear - mYearStart);
    }

    // A year outside the list selects the nearest end.
    public void setSelectedYear(int year) {
        setSelectedItemPosition(year - mYearStart);
    }

    public int getCurrentYear() {
        return mYearStart + getCurrentItemPosition();
    }
}
