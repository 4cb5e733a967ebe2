/*
 * Checks the server's data version and, when it is newer than the saved one, downloads a fixed
 * series of statistic text files over HTTP. Several of those files are split or averaged into
 * derived strings, and the results are stored both in static fields of Constants and in a private
 * SharedPreferences file. onPreExecute shows a non-cancelable progress dialog with a rotating
 * image on the main thread. doInBackground checks connectivity, compares versions and fetches each
 * file in order through readFromServer, publishing a running character count that onProgressUpdate
 * shows as a percent. onPostExecute shows or hides the no-internet view, redraws the overview and
 * all seven fragments only when a complete new data set was stored in this run, and then dismisses
 * the dialog.
 */
package de.calrerel.statistic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *
 * DOWNLOAD TASK IN BACKGROUND-THREAD, TO LOAD THE DATA-FILES FROM SERVER FOR ALL MAIN VALUES
 * 1. CHECK INTERNET AVAILABLE
 * 2. DOWNLOAD THE FILES IN MY SPECIAL-FORMAT
 * 3. PARSE THESE VALUES AND CALCULATE THEM, TRANSFORM THEM TO PROPER DATA FORMAT, SAVE THE VALUES INTO CONSTANT VALUES
 * AND INTO THE SHARED-PREFERENCES
 */

public class BackgroundTaskDownloadData extends AsyncTask<String, Integer, String> {
    /**
     * Log tag for the error messages written by readFromServer, doInBackground and onPostExecute.
     */
    static String TAG = "AndroidStatistic";
    /**
     * Name of the private SharedPreferences file. doInBackground reads the "DATA_VERSION" key from
     * it and writes every downloaded or derived string into it, each under a key spelled like the
     * matching Constants field.
     */
    public static String PREF_FILE_NAME = "statistic_preffile";

    /**
     * Static so other classes can see whether a download is in progress. It is set true in
     * onPreExecute and false in onPostExecute or onCancelled.
     */
    public static boolean task_is_running = false;

    /**
     * Each URL below is fetched at most once per run by readFromServer. The version file is read
     * first, and all the others are fetched only when its number is greater than the saved
     * DATA_VERSION.
     */
    final private String fileDataDate = "https://www.statistic-data.example/statistic/results/data_date.txt";
    final private String fileAndroidVerteilungComplete = "https://www.statistic-data.example/statistic/results/stat_android_verteilung_values.txt";
    final private String fileStatisticDataVersion = "https://www.statistic-data.example/statistic/results/statistic_version.txt";
    final private String fileStatisticPhonePercentages = "https://www.statistic-data.example/statistic/results/stat_phone_percentages.txt";
    final private String fileStatisticPhoneSizePercentages = "https://www.statistic-data.example/statistic/results/stat_phone_sizes_verteilung_values.txt";
    final private String fileStatisticTabletSizePercentages = "https://www.statistic-data.example/statistic/results/stat_tablet_sizes_verteilung_values.txt";
    final private String fileStatisticTabletWithSimPercentages = "https://www.statistic-data.example/statistic/results/stat_tablet_sim_values.txt";
    final private String fileStatisticDPIPercentages = "https://www.statistic-data.example/statistic/results/stat_dpi_sizes_verteilung_values.txt";
    final private String fileStatisticRAMSizesPercentages = "https://www.statistic-data.example/statistic/results/stat_ram_sizes_verteilung_values.txt";
    final private String fileStatisticSDCARDSizesPercentages = "https://www.statistic-data.example/statistic/results/stat_sdcard_sizes_verteilung_values.txt";
    final private String fileStatisticEXSDCARDPercentages = "https://www.statistic-data.example/statistic/results/stat_external_sd_values.txt";
    final private String fileStatisticBluetoothLEPercentages = "https://www.statistic-data.example/statistic/results/stat_bluetooth_le_values.txt";
    final private String fileStatistic64BitCPUPercentages = "https://www.statistic-data.example/statistic/results/stat_cpu_32_64_bit_values.txt";
    final private String fileStatisticNFCPercentages = "https://www.statistic-data.example/statistic/results/stat_nfc_values.txt";
    final private String fileStatisticOnTimeValues = "https://www.statistic-data.example/statistic/results/stat_ontime_values.txt";
    final private String fileStatisticServiceValues = "https://www.statistic-data.example/statistic/results/stat_running_services_verteilung_values.txt";
    final private String fileStatisticAppValues = "https://www.statistic-data.example/statistic/results/stat_apps_verteilung_values.txt";
    final private String fileStatisticManufacturerValues = "https://www.statistic-data.example/statistic/results/stat_manufacturer_average_values.txt";
    final private String fileStatisticManufacturerRankingValues = "https://www.statistic-data.example/statistic/results/stat_manufacturer_ranking_values.txt";

    /**
     * Both are set at the start of doInBackground, before any read or write. The one editor is
     * reused for every put in a run, and each group of puts is flushed with apply(), or with
     * commit() for the final version number.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Application context taken in the constructor. It is used for preferences, connectivity,
     * strings, the toast and the animation, while the dialog itself is built with
     * MainStatisticActivity.context.
     */
    private Context context;
    private boolean flagCancelled = false;
    /**
     * Last data version known to this task. doInBackground loads it from the "DATA_VERSION"
     * preference, using the current static value as the default, and compares it with the number
     * on the server.
     */
    public static int DATA_VERSION;
    Animation rotateAnim;
    Dialog dialog = null;
    ImageView iv_download = null;
    TextView tv_progress_info = null;
    TextView tv_progress = null;
    View textEntryView = null;
    ProgressBar pb_download = null;
    /**
     * Running sum of the lengths of the fetched strings that are longer than one character. It is
     * reset in onPreExecute and passed to publishProgress after each counted file.
     */
    int download_size = 0;
    /**
     * Set in doInBackground when no network is connected, and read in onPostExecute to choose
     * between the toast plus no-internet view and hiding that view.
     */
    boolean NO_INTERNET = false;
    private int LAUNCH_COUNTER = 0;
    /**
     * Becomes true only after every data file has been fetched and saved in this run.
     * onPostExecute redraws all screens only when it is set.
     */
    boolean NEW_DATA_REFRESH_ALL = false;


    // CONSTRUCTOR
    public BackgroundTaskDownloadData(Activity activity) {
        // Only the application context is kept, so the task holds no reference to the activity it
        // was given.
        this.context = activity.getApplicationContext();
    }


    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground starts. It marks the task as running and
        // zeroes the counter and flag so that progress and the no-internet state start fresh.
        task_is_running = true;
        download_size = 0;
        NO_INTERNET = false;
        LayoutInflater li = LayoutInflater.from(MainStatisticActivity.context);
        // Inflated without a parent, because the view becomes the dialog's content through setView
        // below.
        View view = li.inflate(R.layout.dialog_download_progress, null);
        tv_progress_info = view.findViewById(R.id.textview_download_progress);
        tv_progress = view.findViewById(R.id.textview_progress);
        pb_download = view.findViewById(R.id.progressbar_download);
        iv_download = view.findViewById(R.id.imageview_download_circle);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainStatisticActivity.context);
        // With setCancelable(false) the back key cannot close the dialog. It goes away only
        // through dismiss in onPostExecute or onCancelled.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(view);
        // The first label only says the data is being checked. onProgressUpdate replaces it with
        // the download label when the first file length is published, so the text changes only
        // when new data is actually downloaded.
        tv_progress_info.setText(MainStatisticActivity.context.getString(R.string.str_check_statistical_data));
        tv_progress.setText(" ");
        dialog = alertDialogBuilder.create();
        dialog.show();

        // The animation starts after the dialog is shown, on the image view inside the dialog's
        // layout.
        startRotateAnim(context, iv_download);
    }

    @Override
    protected void onCancelled() {
        // Runs instead of onPostExecute when the task is cancelled. It clears the running flag and
        // stops the animation and the dialog, and no screens are refreshed.
        task_is_running = false;

        if (rotateAnim != null) rotateAnim.cancel();
        if (dialog != null) dialog.dismiss();

        super.onCancelled();
    }


    /**
     * Opens a connection to the given URL and reads the whole body line by line. Returns the body
     * as one string, or null when any exception occurs or when the body contains "Not Found";
     * callers in doInBackground treat null as a failed fetch. An empty body gives an empty string,
     * not null.
     */
    private String readFromServer(String file_name) {
        String vals = "";
        // prepare connection
        HttpURLConnection con = null;

        try { // READ FORM FILE
            con = (HttpURLConnection) (new URL(file_name).openConnection());

            BufferedInputStream in = new BufferedInputStream(con.getInputStream());
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            StringBuilder stringBuilder = new StringBuilder();

            String line;
            // readLine strips the line terminators and nothing is put back. For example, a body
            // "a*1+b*2" followed by a new line and "c*3" arrives as "a*1+b*2c*3", so the parsers
            // below see only the "+", "*" and ";" separators, never line breaks.
            while ((line = r.readLine()) != null) {
                stringBuilder.append(line);
            }
            // The "Not Found" test catches an error page sent with a readable body. Any real file
            // whose text contains that phrase is rejected as well.
            vals = stringBuilder.toString();
            // CHECK ERROR IN FILE (OR CHECK IF ANY "PAGE NOT FOUND" APEARE
            if (vals.contains("Not Found"))
                return null;

        } catch (Exception e) {
            // Every exception from the URL, the connection or the reading ends up here. The URL is
            // logged and null is returned, and the finally block still runs.
            Log.e(TAG, "411. Error StatAndroidValues in downloading: " + e.toString() + ", FILE: " + file_name);
            e.printStackTrace();
            return null;
        } finally {
            // disconnect runs on every exit from the try, including the two early returns of null.
            con.disconnect();
        }

        return vals;
    }


    /**
     * Returns true when any entry from ConnectivityManager.getAllNetworkInfo is in the CONNECTED
     * state. It looks only at the device's connection state, not at whether the statistic server
     * answers. It returns false when the manager or the array is null.
     */
    private boolean isInternetReachable(Context context) {
        //first check connectivity
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo;
        boolean networkConnected = false;
        if (connMgr != null) {
            netInfo = connMgr.getAllNetworkInfo();
            if (netInfo != null)
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        networkConnected = true;
                }
        }
        if (networkConnected == true) {
            Log.e("TAG", "Internet Is Connected");
            return true;
        } else {
            Log.e("TAG", "Internet Is Not Connected");
            return false;
        }
    }


    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Integer arithmetic: progress[0] * 100 is divided by 60369 in whole numbers. For example
        // 30000 * 100 / 60369 = 49, so the label moves in whole percent. The bar itself receives
        // the raw running character count, not the percent.
        int progressPercent = progress[0] * 100 / 60369;

        // The label switches from the "checking" text to the "downloading" text on the first
        // published value and stays that way for the rest of the run.
        tv_progress_info.setText(context.getString(R.string.str_download_new_statistical_data));
        tv_progress.setText(progressPercent + " / 100% ");

        // The two-argument setProgress, which animates the change, exists only from API level 24
        // (N). Older devices use the plain form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            pb_download.setProgress(progress[0], true);
        else
            pb_download.setProgress(progress[0]);
    }



    // MAIN DOWNLOADER + PARSER METHOD
    @Override
    protected String doInBackground(String... params) {
        // Reset on each run so onPostExecute redraws the screens only after a version increase
        // found and downloaded in full in this run.
        NEW_DATA_REFRESH_ALL = false; // default
        // Without a connected network everything is skipped and only NO_INTERNET is set. No
        // request is made and no preference is touched.
        if (isInternetReachable(context)) {
            preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
            editor = preferences.edit();

            // CHECK VERSION, TO CHECK IF TO DOWNLOAD ALL NEW DATA
            String stat_data_version = readFromServer(fileStatisticDataVersion);
            // The version body is used only when it is non-null and shorter than 8 characters. A
            // longer body, such as an HTML page, skips the whole update, and the run ends with
            // nothing changed.
            if (stat_data_version != null && stat_data_version.length() < 8) {
                int i_stat_data_version = 0;
                try {
                    // The saved number is read first, with the current static value as the
                    // default, so it is set before parseInt can fail. On a first run with no saved
                    // key, the comparison is against whatever DATA_VERSION already holds, 0 if
                    // nothing else set it.
                    DATA_VERSION = preferences.getInt("DATA_VERSION", DATA_VERSION);
                    // If the text is not an integer, for example "4a", parseInt throws.
                    // DATA_VERSION is then set to 0 and i_stat_data_version stays 0, so the 0 > 0
                    // test below is false and nothing is downloaded.
                    i_stat_data_version = Integer.parseInt(stat_data_version);
                } catch (NumberFormatException e) {
                    DATA_VERSION = 0;
                }

                // Example: saved 3 and server text "4" gives 4 > 3, so every file is downloaded.
                // Server text "3" or "2" takes the else branch and keeps the saved data.
                if (i_stat_data_version > DATA_VERSION) { // LOAD AL NEW VALUES
                    // READ and SAVE DATA_DATE FORM FILE
                    Constants.DATA_DATE = readFromServer(fileDataDate);
                    // A failed fetch ends the run before its value is saved, so the saved value
                    // stays and the next run, still on the old version, downloads again.
                    if (Constants.DATA_DATE == null) return null;
                    // apply() writes in the background and each file is saved as soon as it
                    // arrives. If a later fetch fails, earlier files are already new in the
                    // preferences while DATA_VERSION stays old, and the next run fetches them all
                    // again.
                    editor.putString("DATA_DATE", Constants.DATA_DATE).apply();

                    // READ and SAVE ANDROID VERTEILUNG FORM FILE
                    Constants.MY_ANDROID_VERTEILUNG_VALUES = readFromServer(fileAndroidVerteilungComplete);
                    if (Constants.MY_ANDROID_VERTEILUNG_VALUES == null) return null;
                    editor.putString("MY_ANDROID_VERTEILUNG_VALUES", Constants.MY_ANDROID_VERTEILUNG_VALUES).apply();
                    // Only bodies longer than one character add to download_size and publish
                    // progress. A one-character body is still saved but moves neither the bar nor
                    // the percent.
                    if(Constants.MY_ANDROID_VERTEILUNG_VALUES != null && Constants.MY_ANDROID_VERTEILUNG_VALUES.length() > 1){
                        download_size = download_size + Constants.MY_ANDROID_VERTEILUNG_VALUES.length();
                        publishProgress(download_size);
                    }


                    // READ and SAVE PHONE PERCENTAGES FORM FILE
                    Constants.PHONE_PERCENT_VALUES = readFromServer(fileStatisticPhonePercentages);
                    if (Constants.PHONE_PERCENT_VALUES == null) return null;
                    editor.putString("PHONE_PERCENT_VALUES", Constants.PHONE_PERCENT_VALUES).apply();
                    if(Constants.PHONE_PERCENT_VALUES != null && Constants.PHONE_PERCENT_VALUES.length() > 1){
                        download_size = download_size + Constants.PHONE_PERCENT_VALUES.length();
                        publishProgress(download_size);
                    }


                    // READ and SAVE PHONE-SIZES FORM FILE
                    Constants.VERTEILUNG_PHONE_SIZES_VALUES = readFromServer(fileStatisticPhoneSizePercentages);
                    // The null check for phone sizes waits until tablet sizes are fetched too.
                    // Both are tested together below before either is saved, so progress may
                    // already have been published for phone sizes in a run that then stops.
                    if(Constants.VERTEILUNG_PHONE_SIZES_VALUES != null && Constants.VERTEILUNG_PHONE_SIZES_VALUES.length() > 1){
                        download_size = download_size + Constants.VERTEILUNG_PHONE_SIZES_VALUES.length();
                        publishProgress(download_size);
                    }

                    // READ and SAVE TABLET-SIZES FORM FILE
                    Constants.VERTEILUNG_TABLET_SIZES_VALUES = readFromServer(fileStatisticTabletSizePercentages);
                    if (Constants.VERTEILUNG_PHONE_SIZES_VALUES == null || Constants.VERTEILUNG_TABLET_SIZES_VALUES == null) return null;
                    if(Constants.VERTEILUNG_TABLET_SIZES_VALUES != null && Constants.VERTEILUNG_TABLET_SIZES_VALUES.length() > 1){
                        download_size = download_size + Constants.VERTEILUNG_TABLET_SIZES_VALUES.length();
                        publishProgress(download_size);
                    }

                    // Both size strings go into one apply, written only after both fetches
                    // succeeded.
                    editor.putString("VERTEILUNG_PHONE_SIZES_VALUES", Constants.VERTEILUNG_PHONE_SIZES_VALUES);
                    editor.putString("VERTEILUNG_TABLET_SIZES_VALUES", Constants.VERTEILUNG_TABLET_SIZES_VALUES);
                    editor.apply();


                    // SPLIT HERE -> SAVE INTO 5*Constants SEPERATED BY *
                    String[] split_phone_sizes = Constants.VERTEILUNG_PHONE_SIZES_VALUES.split("\\+");

                    for (int i = 0; i < split_phone_sizes.length; i++) {
                        String[] split_phone_small = split_phone_sizes[i].split("\\*");
                        // The prefixes are reset on the first record, so each run rebuilds the
                        // strings instead of appending to the static values left by an earlier
                        // run.
                        if (i == 0) {
                            Constants.PHONE_SIZE_01_VALUES = "size01";
                            Constants.PHONE_SIZE_02_VALUES = "size02";
                            Constants.PHONE_SIZE_03_VALUES = "size03";
                            Constants.PHONE_SIZE_04_VALUES = "size04";
                            Constants.PHONE_SIZE_05_VALUES = "size05";
                        }
                        Constants.PHONE_SIZE_01_VALUES += "*" + split_phone_small[0] + "_" + split_phone_small[1];
                        Constants.PHONE_SIZE_02_VALUES += "*" + split_phone_small[0] + "_" + split_phone_small[2];
                        Constants.PHONE_SIZE_03_VALUES += "*" + split_phone_small[0] + "_" + split_phone_small[3];
                        Constants.PHONE_SIZE_04_VALUES += "*" + split_phone_small[0] + "_" + split_phone_small[4];
                        Constants.PHONE_SIZE_05_VALUES += "*" + split_phone_small[0] + "_" + split_phone_small[5];
                    }

                    editor.putString("PHONE_SIZE_01_VALUES", Constants.PHONE_SIZE_01_VALUES);
                    editor.putString("PHONE_SIZE_02_VALUES", Constants.PHONE_SIZE_02_VALUES);
                    editor.putString("PHONE_SIZE_03_VALUES", Constants.PHONE_SIZE_03_VALUES);
                    editor.putString("PHONE_SIZE_04_VALUES", Constants.PHONE_SIZE_04_VALUES);
                    editor.putString("PHONE_SIZE_05_VALUES", Constants.PHONE_SIZE_05_VALUES);
                    editor.apply();


                    // Same record format as the phone sizes, but with four values per label,
                    // written into PHONE_SIZE_06 to PHONE_SIZE_09. Each record needs at least five
                    // fields.
                    String[] split_tablet_sizes = Constants.VERTEILUNG_TABLET_SIZES_VALUES.split("\\+");

                    for (int i = 0; i < split_tablet_sizes.length; i++) {
                        String[] split_tablet_small = split_tablet_sizes[i].split("\\*");
                        if (i == 0) {
                            Constants.PHONE_SIZE_06_VALUES = "size06";
                            Constants.PHONE_SIZE_07_VALUES = "size07";
                            Constants.PHONE_SIZE_08_VALUES = "size08";
                            Constants.PHONE_SIZE_09_VALUES = "size09";
                        }
                        Constants.PHONE_SIZE_06_VALUES += "*" + split_tablet_small[0] + "_" + split_tablet_small[1];
                        Constants.PHONE_SIZE_07_VALUES += "*" + split_tablet_small[0] + "_" + split_tablet_small[2];
                        Constants.PHONE_SIZE_08_VALUES += "*" + split_tablet_small[0] + "_" + split_tablet_small[3];
                        Constants.PHONE_SIZE_09_VALUES += "*" + split_tablet_small[0] + "_" + split_tablet_small[4];
                    }

                    editor.putString("PHONE_SIZE_06_VALUES", Constants.PHONE_SIZE_06_VALUES);
                    editor.putString("PHONE_SIZE_07_VALUES", Constants.PHONE_SIZE_07_VALUES);
                    editor.putString("PHONE_SIZE_08_VALUES", Constants.PHONE_SIZE_08_VALUES);
                    editor.putString("PHONE_SIZE_09_VALUES", Constants.PHONE_SIZE_09_VALUES);

                    editor.apply();


                    // LOAD NEW TABLET WITH SIM DATA
                    Constants.TABLET_SIM_PERCENT_VALUES = readFromServer(fileStatisticTabletWithSimPercentages);
                    // Tablet SIM data is saved as fetched, without any parsing.
                    if (Constants.TABLET_SIM_PERCENT_VALUES == null) return null;
                    if(Constants.TABLET_SIM_PERCENT_VALUES != null && Constants.TABLET_SIM_PERCENT_VALUES.length() > 1){
                        download_size = download_size + Constants.TABLET_SIM_PERCENT_VALUES.length();
                        publishProgress(download_size);
                    }

                    editor.putString("TABLET_SIM_PERCENT_VALUES", Constants.TABLET_SIM_PERCENT_VALUES);
                    editor.apply();


                    // LOAD NEW DPI SIZES DATA
                    Constants.VERTEILUNG_DPI_SIZES_VALUES = readFromServer(fileStatisticDPIPercentages);
                    // A null DPI body stops the run before the split below, which would otherwise
                    // fail on null.
                    if (Constants.VERTEILUNG_DPI_SIZES_VALUES == null) return null;
                    if(Constants.VERTEILUNG_DPI_SIZES_VALUES != null && Constants.VERTEILUNG_DPI_SIZES_VALUES.length() > 1){
                        download_size = download_size + Constants.VERTEILUNG_DPI_SIZES_VALUES.length();
                        publishProgress(download_size);
                    }

                    editor.putString("VERTEILUNG_DPI_SIZES_VALUES", Constants.VERTEILUNG_DPI_SIZES_VALUES);
                    editor.apply();

                    // Same "+" and "*" layout, with six values per label feeding DENSITY_SIZE_01
                    // to DENSITY_SIZE_06. Each record needs at least seven fields.
                    String[] split_dpi_sizes = Constants.VERTEILUNG_DPI_SIZES_VALUES.split("\\+");

                    for (int i = 0; i < split_dpi_sizes.length; i++) {
                        String[] split_dpi_small = split_dpi_sizes[i].split("\\*");
                        if(i==0){
                            Constants.DENSITY_SIZE_01_VALUES = "size01";
                            Constants.DENSITY_SIZE_02_VALUES = "size02";
                            Constants.DENSITY_SIZE_03_VALUES = "size03";
                            Constants.DENSITY_SIZE_04_VALUES = "size04";
                            Constants.DENSITY_SIZE_05_VALUES = "size05";
                            Constants.DENSITY_SIZE_06_VALUES = "size06";
                        }

                        Constants.DENSITY_SIZE_01_VALUES +=  "*" + split_dpi_small[0] + "_" + split_dpi_small[1];
                        Constants.DENSITY_SIZE_02_VALUES +=  "*" + split_dpi_small[0] + "_" + split_dpi_small[2];
                        Constants.DENSITY_SIZE_03_VALUES +=  "*" + split_dpi_small[0] + "_" + split_dpi_small[3];
                        Constants.DENSITY_SIZE_04_VALUES +=  "*" + split_dpi_small[0] + "_" + split_dpi_small[4];
                        Constants.DENSITY_SIZE_05_VALUES +=  "*" + split_dpi_small[0] + "_" + split_dpi_small[5];
                        Constants.DENSITY_SIZE_06_VALUES +=  "*" + split_dpi_small[0] + "_" + split_dpi_small[6];
                    }

                    editor.putString("DENSITY_SIZE_01_VALUES", Constants.DENSITY_SIZE_01_VALUES);
                    editor.putString("DENSITY_SIZE_02_VALUES", Constants.DENSITY_SIZE_02_VALUES);
                    editor.putString("DENSITY_SIZE_03_VALUES", Constants.DENSITY_SIZE_03_VALUES);
                    editor.putString("DENSITY_SIZE_04_VALUES", Constants.DENSITY_SIZE_04_VALUES);
                    editor.putString("DENSITY_SIZE_05_VALUES", Constants.DENSITY_SIZE_05_VALUES);
                    editor.putString("DENSITY_SIZE_06_VALUES", Constants.DENSITY_SIZE_06_VALUES);
                    editor.apply();


                    // LOAD NEW RAM SIZES DATA
                    Constants.VERTEILUNG_RAM_SIZES_VALUES = readFromServer(fileStatisticRAMSizesPercentages);
                    if (Constants.VERTEILUNG_RAM_SIZES_VALUES == null) return null;
                    if(Constants.VERTEILUNG_RAM_SIZES_VALUES != null && Constants.VERTEILUNG_RAM_SIZES_VALUES.length() > 1){
                        download_size = download_size + Constants.VERTEILUNG_RAM_SIZES_VALUES.length();
                        publishProgress(download_size);
                    }

                    editor.putString("VERTEILUNG_RAM_SIZES_VALUES", Constants.VERTEILUNG_RAM_SIZES_VALUES);
                    editor.apply();

                    // Same layout again, with five values per label feeding RAM_SIZE_01 to
                    // RAM_SIZE_05. Each record needs at least six fields.
                    String[] split_ram_sizes = Constants.VERTEILUNG_RAM_SIZES_VALUES.split("\\+");

                    for (int i = 0; i < split_ram_sizes.length; i++) {
                        String[] split_ram_small = split_ram_sizes[i].split("\\*");
                        if(i==0){
                            Constants.RAM_SIZE_01_VALUES = "size01";
                            Constants.RAM_SIZE_02_VALUES = "size02";
                            Constants.RAM_SIZE_03_VALUES = "size03";
                            Constants.RAM_SIZE_04_VALUES = "size04";
                            Constants.RAM_SIZE_05_VALUES = "size05";
                        }

                        Constants.RAM_SIZE_01_VALUES +=  "*" + split_ram_small[0] + "_" + split_ram_small[1];
                        Constants.RAM_SIZE_02_VALUES +=  "*" + split_ram_small[0] + "_" + split_ram_small[2];
                        Constants.RAM_SIZE_03_VALUES +=  "*" + split_ram_small[0] + "_" + split_ram_small[3];
                        Constants.RAM_SIZE_04_VALUES +=  "*" + split_ram_small[0] + "_" + split_ram_small[4];
                        Constants.RAM_SIZE_05_VALUES +=  "*" + split_ram_small[0] + "_" + split_ram_small[5];
                    }

                    editor.putString("RAM_SIZE_01_VALUES", Constants.RAM_SIZE_01_VALUES);
                    editor.putString("RAM_SIZE_02_VALUES", Constants.RAM_SIZE_02_VALUES);
                    editor.putString("RAM_SIZE_03_VALUES", Constants.RAM_SIZE_03_VALUES);
                    editor.putString("RAM_SIZE_04_VALUES", Constants.RAM_SIZE_04_VALUES);
                    editor.putString("RAM_SIZE_05_VALUES", Constants.RAM_SIZE_05_VALUES);
                    editor.apply();


                    // LOAD NEW SDCARD SIZES DATA
                    Constants.VERTEILUNG_SDCARD_SIZES_VALUES = readFromServer(fileStatisticSDCARDSizesPercentages);
                    if (Constants.VERTEILUNG_SDCARD_SIZES_VALUES == null) return null;
                    if(Constants.VERTEILUNG_SDCARD_SIZES_VALUES != null && Constants.VERTEILUNG_SDCARD_SIZES_VALUES.length() > 1){
                        download_size = download_size + Constants.VERTEILUNG_SDCARD_SIZES_VALUES.length();
                        publishProgress(download_size);
                    }

                    // Seven values per label feed SDCARD_SIZE_01 to SDCARD_SIZE_07, so each record
                    // needs at least eight fields. Only these derived strings are put into the
                    // preferences here, not the fetched text itself.
                    String[] split_sdcard_sizes = Constants.VERTEILUNG_SDCARD_SIZES_VALUES.split("\\+");

                    for (int i = 0; i < split_sdcard_sizes.length; i++) {
                        String[] split_sdcard_small = split_sdcard_sizes[i].split("\\*");
                        if(i==0){
                            Constants.SDCARD_SIZE_01_VALUES = "size01";
                            Constants.SDCARD_SIZE_02_VALUES = "size02";
                            Constants.SDCARD_SIZE_03_VALUES = "size03";
                            Constants.SDCARD_SIZE_04_VALUES = "size04";
                            Constants.SDCARD_SIZE_05_VALUES = "size05";
                            Constants.SDCARD_SIZE_06_VALUES = "size06";
                            Constants.SDCARD_SIZE_07_VALUES = "size07";
                        }

                        Constants.SDCARD_SIZE_01_VALUES +=  "*" + split_sdcard_small[0] + "_" + split_sdcard_small[1];
                        Constants.SDCARD_SIZE_02_VALUES +=  "*" + split_sdcard_small[0] + "_" + split_sdcard_small[2];
                        Constants.SDCARD_SIZE_03_VALUES +=  "*" + split_sdcard_small[0] + "_" + split_sdcard_small[3];
                        Constants.SDCARD_SIZE_04_VALUES +=  "*" + split_sdcard_small[0] + "_" + split_sdcard_small[4];
                        Constants.SDCARD_SIZE_05_VALUES +=  "*" + split_sdcard_small[0] + "_" + split_sdcard_small[5];
                        Constants.SDCARD_SIZE_06_VALUES +=  "*" + split_sdcard_small[0] + "_" + split_sdcard_small[6];
                        Constants.SDCARD_SIZE_07_VALUES +=  "*" + split_sdcard_small[0] + "_" + split_sdcard_small[7];
                    }

                    editor.putString("SDCARD_SIZE_01_VALUES", Constants.SDCARD_SIZE_01_VALUES);
                    editor.putString("SDCARD_SIZE_02_VALUES", Constants.SDCARD_SIZE_02_VALUES);
                    editor.putString("SDCARD_SIZE_03_VALUES", Constants.SDCARD_SIZE_03_VALUES);
                    editor.putString("SDCARD_SIZE_04_VALUES", Constants.SDCARD_SIZE_04_VALUES);
                    editor.putString("SDCARD_SIZE_05_VALUES", Constants.SDCARD_SIZE_05_VALUES);
                    editor.putString("SDCARD_SIZE_06_VALUES", Constants.SDCARD_SIZE_06_VALUES);
                    editor.putString("SDCARD_SIZE_07_VALUES", Constants.SDCARD_SIZE_07_VALUES);
                    editor.apply();


                    // LOAD NEW EX SD CARD DATA
                    Constants.EX_SDCARD_VALUES = readFromServer(fileStatisticEXSDCARDPercentages);
                    // The external SD card, Bluetooth LE, 64-bit CPU and NFC files below are each
                    // saved as fetched, without parsing.
                    if (Constants.EX_SDCARD_VALUES == null) return null;
                    if(Constants.EX_SDCARD_VALUES != null && Constants.EX_SDCARD_VALUES.length() > 1){
                        download_size = download_size + Constants.EX_SDCARD_VALUES.length();
                        publishProgress(download_size);
                    }

                    editor.putString("EX_SDCARD_VALUES", Constants.EX_SDCARD_VALUES);
                    editor.apply();


                    // LOAD NEW BLUETOOTH LE  DATA
                    Constants.BLUETOOTH_LE_VALUES = readFromServer(fileStatisticBluetoothLEPercentages);
                    if (Constants.BLUETOOTH_LE_VALUES == null) return null;
                    if(Constants.BLUETOOTH_LE_VALUES != null && Constants.BLUETOOTH_LE_VALUES.length() > 1){
                        download_size = download_size + Constants.BLUETOOTH_LE_VALUES.length();
                        publishProgress(download_size);
                    }

                    editor.putString("BLUETOOTH_LE_VALUES", Constants.BLUETOOTH_LE_VALUES);
                    editor.apply();


                    // LOAD NEW CPU 64 BIT  DATA
                    Constants.CPU_64_BIT_VALUES = readFromServer(fileStatistic64BitCPUPercentages);
                    if (Constants.CPU_64_BIT_VALUES == null) return null;
                    if(Constants.CPU_64_BIT_VALUES != null && Constants.CPU_64_BIT_VALUES.length() > 1){
                        download_size = download_size + Constants.CPU_64_BIT_VALUES.length();
                        publishProgress(download_size);
                    }

                    editor.putString("CPU_64_BIT_VALUES", Constants.CPU_64_BIT_VALUES);
                    editor.apply();


                    // LOAD NEW NFC DATA
                    Constants.NFC_VALUES = readFromServer(fileStatisticNFCPercentages);
                    if (Constants.NFC_VALUES == null) return null;
                    if(Constants.NFC_VALUES != null && Constants.NFC_VALUES.length() > 1){
                        download_size = download_size + Constants.NFC_VALUES.length();
                        publishProgress(download_size);
                    }

                    editor.putString("NFC_VALUES", Constants.NFC_VALUES);
                    editor.apply();


                    // LOAD NEW ON-TIME DATA
                    Constants.TIME_VALUES = readFromServer(fileStatisticOnTimeValues);
                    if (Constants.TIME_VALUES == null) return null;
                    if(Constants.TIME_VALUES != null && Constants.TIME_VALUES.length() > 1){
                        download_size = download_size + Constants.TIME_VALUES.length();
                        publishProgress(download_size);
                    }

                    // READ AND CALC DEEP-SLEEP VALUES
                    String[] split_times = Constants.TIME_VALUES.split("\\+");
                    // Field 1 of each "+" record is joined with "*". For the last record, ";" and
                    // that record's field 0 are appended. Example: "a*5+b*7+c*9" gives "5*7*9;c".
                    // Every record needs at least two fields.
                    String dst = "";
                    for (int i = 0; i < split_times.length; i++) {
                        if(i == split_times.length-1){ // LAST VALUE
                            String[] split_small = split_times[i].split("\\*");
                            dst += split_small[1] + ";" + split_small[0];
                        }else{
                            String[] split_small = split_times[i].split("\\*");
                            dst += split_small[1] + "*";
                        }
                    }

                    Constants.DEEP_SLEEP_TIME_PERCENT_VALUES = dst;
                    editor.putString("TIME_VALUES", Constants.TIME_VALUES);
                    editor.putString("DEEP_SLEEP_TIME_PERCENT_VALUES", Constants.DEEP_SLEEP_TIME_PERCENT_VALUES);
                    editor.apply();


                    // LOAD NEW SERVICE-AVERAGE DATA
                    Constants.SERVICE_VALUES = readFromServer(fileStatisticServiceValues);
                    if (Constants.SERVICE_VALUES == null) return null;
                    if(Constants.SERVICE_VALUES != null && Constants.SERVICE_VALUES.length() > 1){
                        download_size = download_size + Constants.SERVICE_VALUES.length();
                        publishProgress(download_size);
                    }

                    // Groups are separated by ";" and fields by "*". Field 0 is skipped, and field
                    // x (x from 1) is the count for value x. Each group's average is the sum of x
                    // times count divided by the sum of counts, in truncating long division.
                    // Example: "s*2*0*2" gives (1*2 + 2*0 + 3*2) / 4 = 8 / 4 = 2. A group whose
                    // counts add up to 0 makes the division throw ArithmeticException.
                    String[] split_services = Constants.SERVICE_VALUES.split("\\;");
                    long result_service[] = new long[split_services.length];
                    for(int i=0; i <  split_services.length; i++){
                        long total = 0;
                        long total_count = 0;
                        String[] split_service_small = split_services[i].split("\\*");
                        for(int x = 1; x < split_service_small.length; x++){ // weighted average: the index is the weight
                            total += x*Integer.parseInt(split_service_small[x]);
                            total_count += Integer.parseInt(split_service_small[x]);
                        }
                        result_service[i] = total/total_count;
                    }

                    // The averages are joined with "*" and the trailing "*" is cut off below, so
                    // [2, 5] becomes "2*5". split always returns at least one element, so the
                    // string being cut is never empty.
                    String final_avg_values = "";
                    for(int i=0; i< split_services.length; i++){
                        final_avg_values = final_avg_values + result_service[i] + "*";
                    }

                    Constants.SERVICE_VALUES_AVERAGE = final_avg_values.substring(0, final_avg_values.length()-1);

                    editor.putString("SERVICE_VALUES", Constants.SERVICE_VALUES);
                    editor.putString("SERVICE_VALUES_AVERAGE", Constants.SERVICE_VALUES_AVERAGE);
                    editor.apply();


                    // LOAD NEW APP AVERAGE DATA
                    Constants.APP_VALUES = readFromServer(fileStatisticAppValues);
                    if (Constants.APP_VALUES == null) return null;
                    if(Constants.APP_VALUES != null && Constants.APP_VALUES.length() > 1){
                        download_size = download_size + Constants.APP_VALUES.length();
                        publishProgress(download_size);
                    }

                    // App data uses the same group format and weighted average as the services
                    // above, for example "a*1*1" giving (1 + 2) / 2 = 1.
                    String[] split_apps = Constants.APP_VALUES.split("\\;");
                    long result_app[] = new long[split_apps.length];
                    for(int i=0; i <  split_apps.length; i++){
                        long total = 0;
                        long total_count = 0;
                        String[] split_app_small = split_apps[i].split("\\*");
                        for(int x = 1; x < split_app_small.length; x++){ // weighted average: the index is the weight
                            total += x*Integer.parseInt(split_app_small[x]);
                            total_count += Integer.parseInt(split_app_small[x]);
                        }
                        result_app[i] = total/total_count;
                    }

                    String final_avg_app_values = "";
                    for(int i=0; i< split_apps.length; i++){
                        final_avg_app_values = final_avg_app_values + result_app[i] + "*";
                    }

                    Constants.APP_VALUES_AVERAGE = final_avg_app_values.substring(0, final_avg_app_values.length()-1);

                    editor.putString("APP_VALUES", Constants.APP_VALUES);
                    editor.putString("APP_VALUES_AVERAGE", Constants.APP_VALUES_AVERAGE);
                    editor.apply();


                    // LOAD NEW MANUFACTURER
                    Constants.MANUFACTURER_VALUES = readFromServer(fileStatisticManufacturerValues);
                    // As with the sizes, a null manufacturer body is tested only after the ranking
                    // is also fetched, in the combined check below.
                    if(Constants.MANUFACTURER_VALUES != null && Constants.MANUFACTURER_VALUES.length() > 1){
                        download_size = download_size + Constants.MANUFACTURER_VALUES.length();
                        publishProgress(download_size);
                    }

                    // LOAD MANUFACTURER RANKING
                    Constants.MANUFACTURER_RANKING = readFromServer(fileStatisticManufacturerRankingValues);
                    if (Constants.MANUFACTURER_VALUES == null || Constants.MANUFACTURER_RANKING == null) return null;
                    if(Constants.MANUFACTURER_RANKING != null && Constants.MANUFACTURER_RANKING.length() > 1){
                        download_size = download_size + Constants.MANUFACTURER_RANKING.length();
                        publishProgress(download_size);
                    }

                    editor.putString("MANUFACTURER_VALUES", Constants.MANUFACTURER_VALUES);
                    editor.putString("MANUFACTURER_RANKING", Constants.MANUFACTURER_RANKING);
                    editor.apply();

                    // UPDATE THE SHARED-PREFERENCES VERSION TOO !!
                    NEW_DATA_REFRESH_ALL = true;
                    // The new version is written synchronously with commit() only after every data
                    // file is fetched and saved. Until then the next run compares against the old
                    // number and downloads again.
                    editor.putInt("DATA_VERSION", i_stat_data_version).commit();


                }else{ // VERSION IS NOT NEWER, DON'T LOAD NEW DATA
                    // The saved data is current, so nothing is fetched and NEW_DATA_REFRESH_ALL
                    // stays false. onPostExecute then only closes the dialog.
                    preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                }
            }// end of READ VERSION INFO from internet/file

        }else{ // NO INTERNET
            // Only the flag is set here. The toast and the no-internet view are handled on the
            // main thread in onPostExecute.
            NO_INTERNET = true;
            Log.e(TAG, "NO INTERNET");
        }




        // Every path through this method returns null. onPostExecute ignores its argument and
        // relies on the NO_INTERNET and NEW_DATA_REFRESH_ALL fields instead.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread after doInBackground returns, so it may touch views. The running
        // flag is cleared first so other classes see the task as finished.
        task_is_running = false;
        if(NO_INTERNET){
            Toast.makeText(context, context.getString(R.string.str_attention_internet_connection_required), Toast.LENGTH_LONG).show();
            // The static view reference is null-checked on both branches before its visibility is
            // changed.
            if(Constants.ll_no_internet != null) Constants.ll_no_internet.setVisibility(View.VISIBLE);
        }else{
            if(Constants.ll_no_internet != null) Constants.ll_no_internet.setVisibility(View.GONE);
        }
        if (rotateAnim != null) rotateAnim.cancel();

        // Animations are switched off while every screen is redrawn at once. The previous
        // setting is restored after the refresh calls, also when one of them throws.
        boolean original_show_animations = Constants.SHOW_ANIMATIONS;
        try {
            // Redraw happens only after a complete download in this run. The date label and every
            // statistic screen are filled again from the new Constants values.
            if (NEW_DATA_REFRESH_ALL) { // REFRESH ALL VALUES IN ACTIVITY
                Constants.SHOW_ANIMATIONS = false;
                Constants.tv_date_data_update.setText("" + Constants.DATA_DATE);
                // RELOAD ALL ANDROID-VALUES
                StatisticOverview.setAllValues();
                StatisticFragment01.showCompleteStatistik();
                StatisticFragment02.showCompleteStatistik02();
                StatisticFragment03.showCompleteStatistik03();
                StatisticFragment04.showCompleteStatistik04();
                StatisticFragment05.showCompleteStatistik05();
                StatisticFragment06.showCompleteStatistik06();
                StatisticFragment07.showCompleteStatistik07();
            }
        }catch(NumberFormatException e){
            // Only NumberFormatException is caught here. After it is logged, the animation setting
            // is restored and the dialog is still dismissed.
            Log.e(TAG, "817. BackgroundtaskDownloadData, ERROR: " + e);
        }
        Constants.SHOW_ANIMATIONS = original_show_animations;

        // The dialog is dismissed only after the refresh calls, so it stays visible while the
        // screens are being redrawn.
        if (dialog != null) dialog.dismiss();
        if (isCancelled() || flagCancelled) return;
    }







    /**
     * Loads the rotate animation and starts it from the beginning on the given view. rotateAnim
     * keeps the reference so onPostExecute and onCancelled can cancel it.
     */
    private void startRotateAnim(Context context, ImageView iv) {
        // Loaded from resources on each call, which gives a new Animation object that replaces any
        // earlier reference in rotateAnim.
        rotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
        iv.setAnimation(rotateAnim);
        rotateAnim.reset();
        rotateAnim.start();
    }
}
