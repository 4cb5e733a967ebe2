/*
 * Shows the nine screen size lines on one statistic screen, drawn when the view is made and
 * redrawn through the static show method.
 */
package de.calrerel.statistic;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * SCREEN SIZES: PHONE SIZES 01..05, TABLET SIZES 06..09.
 */
public class StatisticFragment02 extends Fragment {
    static TextView tv_values = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tv_values = StatisticOverview.inflateStatistic(inflater, container, R.string.str_title_screen_sizes);
        showCompleteStatistik02();
        return (View) tv_values.getParent();
    }

    public static void showCompleteStatistik02() {
        StatisticOverview.showValues(tv_values, Constants.PHONE_SIZE_01_VALUES,
                Constants.PHONE_SIZE_02_VALUES, Constants.PHONE_SIZE_03_VALUES,
                Constants.PHONE_SIZE_04_VALUES, Constants.PHONE_SIZE_05_VALUES,
                Constants.PHONE_SIZE_06_VALUES, Constants.PHONE_SIZE_07_VALUES,
                Constants.PHONE_SIZE_08_VALUES, Constants.PHONE_SIZE_09_VALUES);
    }
}
