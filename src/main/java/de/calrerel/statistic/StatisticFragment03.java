/*
 * Shows the six density lines on one statistic screen, drawn when the view is made and redrawn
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
 * SCREEN DENSITIES.
 */
public class StatisticFragment03 extends Fragment {
    static TextView tv_values = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tv_values = StatisticOverview.inflateStatistic(inflater, container, R.string.str_title_densities);
        showCompleteStatistik03();
        return (View) tv_values.getParent();
    }

    public static void showCompleteStatistik03() {
        // The six values are joined one per line. From the distribution A*1*2*3*4*5*6 they read
        // size01*A_1 through size06*A_6.
        StatisticOverview.showValues(tv_values, Constants.DENSITY_SIZE_01_VALUES,
                Constants.DENSITY_SIZE_02_VALUES, Constants.DENSITY_SIZE_03_VALUES,
                Constants.DENSITY_SIZE_04_VALUES, Constants.DENSITY_SIZE_05_VALUES,
                Constants.DENSITY_SIZE_06_VALUES);
    }
}
