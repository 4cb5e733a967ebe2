/*
 * Holds the app's statistic data as process-wide static fields that the activity, the download
 * task and the screens all read and write. MainStatisticActivity fills every String here from the
 * preference file, by field name, before it sets its layout, and then stores the two views of that
 * layout. Each screen joins some of these values into its TextView when it is created, and again
 * whenever its static show method is called. The values last as long as the process, which is why
 * the test resets them by reflection.
 */
package de.calrerel.statistic;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * VALUES SHARED BY THE DOWNLOAD TASK, THE MAIN ACTIVITY AND THE STATISTIC SCREENS.
 * Every String is saved in the preference file BackgroundTaskDownloadData.PREF_FILE_NAME under
 * its own field name.
 */
public class Constants {
    public static boolean SHOW_ANIMATIONS = true;

    // VIEWS OF THE MAIN SCREEN, SET BY MainStatisticActivity
    public static LinearLayout ll_no_internet = null;
    /**
     * Both views are null until MainStatisticActivity.onCreate has set its layout, and afterwards
     * they point at that activity's views.
     */
    public static TextView tv_date_data_update = null;

    /**
     * onCreate puts this into tv_date_data_update right after loading, so it must already hold the
     * saved date by then.
     */
    public static String DATA_DATE = "";
    public static String MY_ANDROID_VERTEILUNG_VALUES = "";
    public static String PHONE_PERCENT_VALUES = "";
    public static String TABLET_SIM_PERCENT_VALUES = "";
    public static String EX_SDCARD_VALUES = "";
    public static String BLUETOOTH_LE_VALUES = "";
    public static String CPU_64_BIT_VALUES = "";
    public static String NFC_VALUES = "";
    /**
     * These raw size distributions are not shown on a screen; the screens show the per-size fields
     * below, which the download derives from them.
     */
    public static String VERTEILUNG_PHONE_SIZES_VALUES = "";
    public static String VERTEILUNG_TABLET_SIZES_VALUES = "";
    /**
     * With the phone sizes A*1*2*3*4*5+B*6*7*8*9*10, size 05 holds size05*A_5*B_10, the fifth
     * number of each group. Sizes 06 to 09 take their numbers from the tablet string in the same
     * way.
     */
    public static String PHONE_SIZE_01_VALUES = "";
    public static String PHONE_SIZE_02_VALUES = "";
    public static String PHONE_SIZE_03_VALUES = "";
    public static String PHONE_SIZE_04_VALUES = "";
    public static String PHONE_SIZE_05_VALUES = "";
    public static String PHONE_SIZE_06_VALUES = "";
    public static String PHONE_SIZE_07_VALUES = "";
    public static String PHONE_SIZE_08_VALUES = "";
    public static String PHONE_SIZE_09_VALUES = "";
    public static String VERTEILUNG_DPI_SIZES_VALUES = "";
    public static String DENSITY_SIZE_01_VALUES = "";
    public static String DENSITY_SIZE_02_VALUES = "";
    public static String DENSITY_SIZE_03_VALUES = "";
    public static String DENSITY_SIZE_04_VALUES = "";
    public static String DENSITY_SIZE_05_VALUES = "";
    public static String DENSITY_SIZE_06_VALUES = "";
    public static String VERTEILUNG_RAM_SIZES_VALUES = "";
    public static String RAM_SIZE_01_VALUES = "";
    public static String RAM_SIZE_02_VALUES = "";
    public static String RAM_SIZE_03_VALUES = "";
    public static String RAM_SIZE_04_VALUES = "";
    public static String RAM_SIZE_05_VALUES = "";
    public static String VERTEILUNG_SDCARD_SIZES_VALUES = "";
    public static String SDCARD_SIZE_01_VALUES = "";
    public static String SDCARD_SIZE_02_VALUES = "";
    public static String SDCARD_SIZE_03_VALUES = "";
    public static String SDCARD_SIZE_04_VALUES = "";
    public static String SDCARD_SIZE_05_VALUES = "";
    public static String SDCARD_SIZE_06_VALUES = "";
    public static String SDCARD_SIZE_07_VALUES = "";
    /**
     * This is saved as downloaded and shown nowhere; the deep sleep field below is derived from
     * it, so a*10+b*20 gives 10*20;b.
     */
    public static String TIME_VALUES = "";
    public static String DEEP_SLEEP_TIME_PERCENT_VALUES = "";
    public static String SERVICE_VALUES = "";
    public static String SERVICE_VALUES_AVERAGE = "";
    public static String APP_VALUES = "";
    public static String APP_VALUES_AVERAGE = "";
    public static String MANUFACTURER_VALUES = "";
    public static String MANUFACTURER_RANKING = "";
}
