/*
 * Shows the manufacturer values and the manufacturer ranking on one statistic screen, each on its
 * own line.
 */
package de.calrerel.statistic;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * MANUFACTURERS: THEIR VALUES AND THEIR RANKING.
 */
public class StatisticFragment07 extends Fragment {
    static TextView tv_values = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tv_values = StatisticOverview.inflateStatistic(inflater, container, R.string.str_title_manufacturers);
        showCompleteStatistik07();
        return (View) tv_values.getParent();
    }

    public static void showCompleteStatistik07() {
        // An empty value still gets its own line. With only the ranking saved, the screen reads a
        // newline followed by 1*Z.
        StatisticOverview.showValues(tv_values, Constants.MANUFACTURER_VALUES, Constants.MANUFACTURER_RANKING);
    }
}
