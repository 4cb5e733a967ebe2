/*
 * Drives MainStatisticActivity under Robolectric against StatisticDataServer, which serves the
 * files of a temporary folder, and checks what the update check leaves on screen and in the
 * preference file. setUp resets the process-wide statics and writes every data file except
 * statistic_version.txt. Each test then saves older values with saveValues, picks a server version
 * with serve and starts the activity. runUntilTaskEnds must return before any assertion about the
 * outcome. The cases cover a start with saved data, no network, a version that isn't newer, a full
 * download, a failing file, the next start, and leaving during a download.
 */
package de.calrerel.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric supplies the Android framework, so the activity, its fragments, its dialog and its
 * toasts run on the JVM, and the tests step the main looper themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStatisticActivityTest {
    // The server's files after statistic_version.txt, in the order the task fetches them.
    private static final String[][] DATA = {
            {"data_date", "2026-11-30"},
            {"stat_android_verteilung_values", "V15*60+V14*40"},
            {"stat_phone_percentages", "P*80+T*20"},
            {"stat_phone_sizes_verteilung_values", "A*1*2*3*4*5+B*6*7*8*9*10"},
            {"stat_tablet_sizes_verteilung_values", "A*11*12*13*14"},
            {"stat_tablet_sim_values", "S*30"},
            {"stat_dpi_sizes_verteilung_values", "A*1*2*3*4*5*6"},
            {"stat_ram_sizes_verteilung_values", "A*1*2*3*4*5"},
            {"stat_sdcard_sizes_verteilung_values", "A*1*2*3*4*5*6*7"},
            {"stat_external_sd_values", "E*25"},
            {"stat_bluetooth_le_values", "L*90"},
            {"stat_cpu_32_64_bit_values", "C*85"},
            {"stat_nfc_values", "N*70"},
            {"stat_ontime_values", "a*10+b*20"},
            {"stat_running_services_verteilung_values", "L*5*2*0;M*0*0*4"},
            {"stat_apps_verteilung_values", "L*1*1;M*0*2"},
            {"stat_manufacturer_average_values", "X*50+Y*50"},
            {"stat_manufacturer_ranking_values", "1*X+2*Y"},
    };

    /**
     * JUnit makes a new empty folder for each test, so files one test deletes or rewrites never
     * reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * serve gives the server the folder's root, so the files in here are served at
     * /statistic/results/ followed by the file name.
     */
    private Path results;
    /**
     * This is the file that loadSavedValues reads back. The tests put older values into it and
     * then check what the task wrote there.
     */
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        // This runs first, so no value loaded or downloaded by an earlier test in this JVM is on
        // screen before saveValues and the activity set their own.
        startAsNewProcess();
        preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences(BackgroundTaskDownloadData.PREF_FILE_NAME, Context.MODE_PRIVATE);
        results = folder.newFolder("statistic", "results").toPath();
        // The values asserted below carry no newline, so they pass only if the newline is dropped
        // on reading. The progress count in the full-download test leaves it out as well.
        for (String[] file : DATA) Files.write(results.resolve(file[0] + ".txt"), (file[1] + "\n").getBytes());
    }

    /** Constants and the task's statics live as long as the process. */
    private static void startAsNewProcess() throws IllegalAccessException {
        // Only String fields are cleared; the type check skips the two view fields and
        // SHOW_ANIMATIONS.
        for (Field field : Constants.class.getFields()) {
            if (field.getType() == String.class) field.set(null, "");
        }
        // The task's static version is reset too, so a version from an earlier test cannot carry
        // over.
        BackgroundTaskDownloadData.DATA_VERSION = 0;
    }

    private StatisticDataServer serve(String version) throws Exception {
        Files.write(results.resolve("statistic_version.txt"), version.getBytes());
        return new StatisticDataServer(folder.getRoot().toPath());
    }

    private void saveValues(int version) {
        // Stands in for the values of an earlier download: the version, the date, one overview
        // value, the ranking and the raw on-time string. Every other field stays empty. Passing 2
        // matches the served version; passing 1 is older than it.
        preferences.edit().putInt("DATA_VERSION", version).putString("DATA_DATE", "2026-01-01")
                .putString("PHONE_PERCENT_VALUES", "P*1").putString("MANUFACTURER_RANKING", "1*Z")
                .putString("TIME_VALUES", "a*1").commit();
    }

    private static void runUntilTaskEnds() throws InterruptedException {
        Launcher.runUntilTaskEnds();
        // Fails the test if the task still runs after Launcher's 30 s limit, so no assertion sees
        // a half-done download.
        assertFalse(BackgroundTaskDownloadData.task_is_running);
    }

    private static String text(View view, int id) {
        // If the id is missing, findViewById returns null and the test fails with a
        // NullPointerException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String date(Activity activity) {
        return text(activity.getWindow().getDecorView(), R.id.tv_date_data_update);
    }

    private static String screen(Activity activity, int id) {
        // Every screen inflates the same layout with the same textview_values id, so the lookup
        // must start inside the one screen's container, not from the activity.
        return text(activity.findViewById(id), R.id.textview_values);
    }

    @Test
    public void startShowsSavedValuesAndChecksForNewData() throws Exception {
        saveValues(2);
        Activity activity = Robolectric.buildActivity(MainStatisticActivity.class).setup().get();

        assertEquals("2026-01-01", date(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_internet).getVisibility());
        // The overview joins six values, so one saved value and five empty ones give P*1 followed
        // by five newlines.
        assertEquals("P*1\n\n\n\n\n", screen(activity, R.id.fragment_overview));
        // MANUFACTURER_VALUES was never saved, so an empty line comes before the ranking.
        assertEquals("\n1*Z", screen(activity, R.id.fragment_07));
        // Checked before runUntilTaskEnds: after setup() the task's dialog is already open and
        // shows the checking message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.str_check_statistical_data),
                text(dialog.getWindow().getDecorView(), R.id.textview_download_progress));
        runUntilTaskEnds();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutNetworkTheBannerShowsAndSavedValuesStay() throws Exception {
        saveValues(2);
        Context app = RuntimeEnvironment.getApplication();
        // With no active default network, the task is expected to show a toast, show the banner
        // and leave the saved values on screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        Activity activity = Robolectric.buildActivity(MainStatisticActivity.class).setup().get();
        runUntilTaskEnds();

        assertEquals(app.getString(R.string.str_attention_internet_connection_required), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_internet).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("P*1\n\n\n\n\n", screen(activity, R.id.fragment_overview));
    }

    @Test
    public void aVersionThatIsNotNewerOrUnreadableDownloadsNothing() throws Exception {
        saveValues(2);
        try (StatisticDataServer server = serve("2")) {
            // equal, older, 8 characters (though greater), missing file (404)
            for (String version : new String[] {"2", "1", "12345678", null}) {
                // null deletes the file, so the server answers 404. The file isn't written back
                // because null is the last case.
                if (version == null) Files.delete(results.resolve("statistic_version.txt"));
                else Files.write(results.resolve("statistic_version.txt"), version.getBytes());
                ActivityController<MainStatisticActivity> controller =
                        Robolectric.buildActivity(MainStatisticActivity.class).setup();
                runUntilTaskEnds();

                Activity activity = controller.get();
                // The version string is the assertion message, so a failure names the case that
                // broke.
                assertEquals(version, 2, preferences.getInt("DATA_VERSION", 0));
                assertEquals(version, "2026-01-01", date(activity));
                assertEquals(version, "P*1\n\n\n\n\n", screen(activity, R.id.fragment_overview));
                assertEquals(View.GONE, activity.findViewById(R.id.ll_no_internet).getVisibility());
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
                // Each case gets its own activity; destroying it runs onDestroy before the next
                // start.
                controller.destroy();
            }
        }
    }

    @Test
    public void aNewerVersionDownloadsDerivesSavesAndRedrawsAll() throws Exception {
        // The saved version 1 is older than the served 2, so the task downloads every file.
        saveValues(1);
        Activity activity;
        try (StatisticDataServer server = serve("2")) {
            activity = Robolectric.buildActivity(MainStatisticActivity.class).setup().get();
            runUntilTaskEnds();
        }

        assertEquals(2, preferences.getInt("DATA_VERSION", 0));
        // The deriving shows in Constants.
        assertEquals("size05*A_5*B_10", Constants.PHONE_SIZE_05_VALUES);
        // This one is read from the preference file, so the saving is checked as well. Size 09 is
        // the fourth tablet number, 14 in A*11*12*13*14.
        assertEquals("size09*A_14", preferences.getString("PHONE_SIZE_09_VALUES", null));
        assertEquals("10*20;b", preferences.getString("DEEP_SLEEP_TIME_PERCENT_VALUES", null));
        assertEquals("1*3", preferences.getString("SERVICE_VALUES_AVERAGE", null));
        assertEquals("1*2", preferences.getString("APP_VALUES_AVERAGE", null));
        assertEquals("2026-11-30", date(activity));
        // The overview holds its six raw values in the order setAllValues joins them, not in the
        // order the task fetched them.
        assertEquals("P*80+T*20\nS*30\nE*25\nL*90\nC*85\nN*70", screen(activity, R.id.fragment_overview));
        assertEquals("V15*60+V14*40", screen(activity, R.id.fragment_01));
        assertEquals("size01*A_1*B_6\nsize02*A_2*B_7\nsize03*A_3*B_8\nsize04*A_4*B_9\nsize05*A_5*B_10\n"
                + "size06*A_11\nsize07*A_12\nsize08*A_13\nsize09*A_14", screen(activity, R.id.fragment_02));
        assertEquals("size01*A_1\nsize02*A_2\nsize03*A_3\nsize04*A_4\nsize05*A_5\nsize06*A_6",
                screen(activity, R.id.fragment_03));
        assertEquals("size01*A_1\nsize02*A_2\nsize03*A_3\nsize04*A_4\nsize05*A_5", screen(activity, R.id.fragment_04));
        assertEquals("size01*A_1\nsize02*A_2\nsize03*A_3\nsize04*A_4\nsize05*A_5\nsize06*A_6\nsize07*A_7",
                screen(activity, R.id.fragment_05));
        assertEquals("10*20;b\n1*3\n1*2", screen(activity, R.id.fragment_06));
        assertEquals("X*50+Y*50\n1*X+2*Y", screen(activity, R.id.fragment_07));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        int characters = 0;
        // The sum starts at index 1, leaving out data_date. The bar must end at the summed length
        // of every other value, as written without its newline.
        for (int i = 1; i < DATA.length; i++) characters += DATA[i][1].length();
        View dialogView = dialog.getWindow().getDecorView();
        // By the end, the dialog has moved from the checking message to the download message.
        assertEquals(activity.getString(R.string.str_download_new_statistical_data),
                text(dialogView, R.id.textview_download_progress));
        assertEquals("0 / 100% ", text(dialogView, R.id.textview_progress));
        assertEquals(characters, ((ProgressBar) dialogView.findViewById(R.id.progressbar_download)).getProgress());
    }

    @Test
    public void aFileThatFailsKeepsItsSavedValueAndTheNextStartDownloadsAgain() throws Exception {
        saveValues(1);
        // On the main thread, so that an exception in the download reaches the test as a crash.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try (StatisticDataServer server = serve("2")) {
            // a value that is saved as read, then one that is split first
            for (String[] file : new String[][] {{"stat_phone_percentages", "PHONE_PERCENT_VALUES", "P*1"},
                    {"stat_ontime_values", "TIME_VALUES", "a*1"}}) {
                // The file is removed for one start only and written back after, so in each case
                // just this one file fails.
                Path path = results.resolve(file[0] + ".txt");
                byte[] body = Files.readAllBytes(path);
                Files.delete(path);
                ActivityController<MainStatisticActivity> controller =
                        Robolectric.buildActivity(MainStatisticActivity.class).setup();
                runUntilTaskEnds();

                // The failed file keeps the saved version at 1, so the next start downloads again.
                assertEquals(file[0], 1, preferences.getInt("DATA_VERSION", 0));
                // The failing file's field keeps the value saveValues put there.
                assertEquals(file[0], file[2], preferences.getString(file[1], null));
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
                controller.destroy();
                Files.write(path, body);
            }
            // With every file back, this start downloads version 2, and the derived values of
            // screen 06 appear.
            Activity activity = Robolectric.buildActivity(MainStatisticActivity.class).setup().get();
            runUntilTaskEnds();
            assertEquals(2, preferences.getInt("DATA_VERSION", 0));
            assertEquals("10*20;b\n1*3\n1*2", screen(activity, R.id.fragment_06));
        }
    }

    @Test
    public void downloadedValuesShowAtTheNextStart() throws Exception {
        saveValues(1);
        try (StatisticDataServer server = serve("2")) {
            ActivityController<MainStatisticActivity> controller =
                    Robolectric.buildActivity(MainStatisticActivity.class).setup();
            runUntilTaskEnds();
            controller.destroy();
        }
        // Clears Constants and DATA_VERSION as a process restart would, so only the preference
        // file can bring the values back.
        startAsNewProcess();
        // No server runs now, so the values on screen come from loadSavedValues alone.
        Activity activity = Robolectric.buildActivity(MainStatisticActivity.class).setup().get();
        runUntilTaskEnds();

        assertEquals("2026-11-30", date(activity));
        assertEquals("10*20;b\n1*3\n1*2", screen(activity, R.id.fragment_06));
        assertEquals("X*50+Y*50\n1*X+2*Y", screen(activity, R.id.fragment_07));
    }

    @Test
    public void leavingDuringADownloadCancelsIt() throws Exception {
        saveValues(1);
        try (StatisticDataServer server = serve("2")) {
            // create() leaves the main looper paused: the task's result can't arrive before destroy().
            ActivityController<MainStatisticActivity> controller =
                    Robolectric.buildActivity(MainStatisticActivity.class).create().destroy();
            // onDestroy has cancelled the task, and the task still has to end before the dialog
            // can be checked.
            runUntilTaskEnds();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // The saved date stays on screen because the cancelled task's result never reaches it.
            assertEquals("2026-01-01", date(controller.get()));
        }
    }
}
