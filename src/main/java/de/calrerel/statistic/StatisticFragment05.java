/*
 * Shows the seven SD card size lines on one statistic screen, drawn when the view is made and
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
 * SD CARD SIZES.
 */
public class StatisticFragment05 extends Fragment {
    static TextView tv_values = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tv_values = StatisticOverview.inflateStatistic(inflater, container, R.string.str_title_sdcard_sizes);
        showCompleteStatistik05();
        return (View) tv_values.getParent();
    }

    public static void showCompleteStatistik05() {
        // The seven values are joined one per line. From A*1*2*3*4*5*6*7 they read size01*A_1
        // through size07*A_7.
        StatisticOverview.showValues(tv_values, Constants.SDCARD_SIZE_01_VALUES,
                Constants.SDCARD_SIZE_02_VALUES, Constants.SDCARD_SIZE_03_VALUES,
                Constants.SDCARD_SIZE_04_VALUES, Constants.SDCARD_SIZE_05_VALUES,
                Constants.SDCARD_SIZE_06_VALUES, Constants.SDCARD_SIZE_07_VALUES);
    }
}
