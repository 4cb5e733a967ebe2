/*
 * Shows the Android version distribution on one statistic screen, both when the view is made and
 * whenever the static show method is called later.
 */
package de.calrerel.statistic;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * ANDROID VERSIONS.
 */
public class StatisticFragment01 extends Fragment {
    /**
     * Static, so the show method can reach it without the fragment instance; it stays null until
     * onCreateView runs, and until then showValues does nothing.
     */
    static TextView tv_values = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tv_values = StatisticOverview.inflateStatistic(inflater, container, R.string.str_title_android_versions);
        showCompleteStatistik();
        return (View) tv_values.getParent();
    }

    public static void showCompleteStatistik() {
        StatisticOverview.showValues(tv_values, Constants.MY_ANDROID_VERTEILUNG_VALUES);
    }
}
