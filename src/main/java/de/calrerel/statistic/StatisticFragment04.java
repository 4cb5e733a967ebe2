/*
 * Shows the five RAM size lines on one statistic screen, drawn when the view is made and redrawn
 * through the static show method.
 */
package de.calrerel.statistic;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * RAM SIZES.
 */
public class StatisticFragment04 extends Fragment {
    static TextView tv_values = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tv_values = StatisticOverview.inflateStatistic(inflater, container, R.string.str_title_ram_sizes);
        showCompleteStatistik04();
        return (View) tv_values.getParent();
    }

    public static void showCompleteStatistik04() {
        // The five values are joined one per line. From the distribution A*1*2*3*4*5 they read
        // size01*A_1 through size05*A_5.
        StatisticOverview.showValues(tv_values, Constants.RAM_SIZE_01_VALUES,
                Constants.RAM_SIZE_02_VALUES, Constants.RAM_SIZE_03_VALUES,
                Constants.RAM_SIZE_04_VALUES, Constants.RAM_SIZE_05_VALUES);
    }
}
