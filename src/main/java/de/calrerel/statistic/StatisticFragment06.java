/*
 * Shows three derived values on one statistic screen, drawn when the view is made and redrawn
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
 * DEEP SLEEP OF THE ON-TIME, AVERAGE RUNNING SERVICES AND INSTALLED APPS.
 */
public class StatisticFragment06 extends Fragment {
    static TextView tv_values = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tv_values = StatisticOverview.inflateStatistic(inflater, container, R.string.str_title_ontime_services_apps);
        showCompleteStatistik06();
        return (View) tv_values.getParent();
    }

    public static void showCompleteStatistik06() {
        // Only derived fields appear here, not the raw ones. After a download this screen reads
        // 10*20;b, then 1*3, then 1*2.
        StatisticOverview.showValues(tv_values, Constants.DEEP_SLEEP_TIME_PERCENT_VALUES, Constants.SERVICE_VALUES_AVERAGE, Constants.APP_VALUES_AVERAGE);
    }
}
