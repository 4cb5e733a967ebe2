package de.calrerel.statistic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * MAIN SCREEN: NO-INTERNET BANNER, DATE OF THE DATA AND THE EIGHT STATISTIC SCREENS.
 * Shows the values saved by the last download, then starts the check for new data.
 */
public class MainStatisticActivity extends Activity {
    /** The activity itself: BackgroundTaskDownloadData builds its dialog on it. */
    public static Context context;
    private BackgroundTaskDownloadData downloadTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The screens show the values from Constants as soon as they are made.
        loadSavedValues();
        setContentView(R.layout.activity_main_statistic);
        Constants.ll_no_internet = findViewById(R.id.ll_no_internet);
        Constants.tv_date_data_update = findViewById(R.id.tv_date_data_update);
        Constants.tv_date_data_update.setText(Constants.DATA_DATE);

        if (!BackgroundTaskDownloadData.task_is_running) {
            downloadTask = new BackgroundTaskDownloadData(this);
            downloadTask.execute();
        }
    }

    /**
     * The download task saves every String of Constants under its field name, so each is read
     * back under that name; a value that was never saved keeps its current one.
     */
    private void loadSavedValues() {
        SharedPreferences preferences = getSharedPreferences(BackgroundTaskDownloadData.PREF_FILE_NAME, MODE_PRIVATE);
        for (Field field : Constants.class.getFields()) {
            if (field.getType() != String.class) continue;
            try {
                field.set(null, preferences.getString(field.getName(), (String) field.get(null)));
            } catch (IllegalAccessException e) {
                Log.e(BackgroundTaskDownloadData.TAG, "Error loading saved value " + field.getName() + ": " + e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // onCancelled of the task closes its dialog and stops the spinner.
        if (downloadTask != null) downloadTask.cancel(true);
        super.onDestroy();
    }
}
