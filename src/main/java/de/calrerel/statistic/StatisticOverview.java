package de.calrerel.statistic;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * OVERVIEW: PHONES AND TABLETS, TABLETS WITH SIM, EXTERNAL SD CARD, BLUETOOTH LE, 64-BIT CPU, NFC.
 * It also holds the two view helpers that all statistic screens share.
 */
public class StatisticOverview extends Fragment {
    static TextView tv_values = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tv_values = inflateStatistic(inflater, container, R.string.str_title_overview);
        setAllValues();
        return (View) tv_values.getParent();
    }

    public static void setAllValues() {
        showValues(tv_values, Constants.PHONE_PERCENT_VALUES, Constants.TABLET_SIM_PERCENT_VALUES,
                Constants.EX_SDCARD_VALUES, Constants.BLUETOOTH_LE_VALUES, Constants.CPU_64_BIT_VALUES,
                Constants.NFC_VALUES);
    }

    /** Inflates the screen layout with its title and returns the TextView for the values. */
    static TextView inflateStatistic(LayoutInflater inflater, ViewGroup container, int title) {
        View view = inflater.inflate(R.layout.fragment_statistic, container, false);
        ((TextView) view.findViewById(R.id.textview_title)).setText(title);
        return view.findViewById(R.id.textview_values);
    }

    /** Shows the values as they stand in Constants, one a line; nothing before the view exists. */
    static void showValues(TextView tv, String... values) {
        if (tv != null) tv.setText(TextUtils.join("\n", values));
    }
}
