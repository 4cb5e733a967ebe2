package de.calrerel.statistic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * THE START: runs the app under Robolectric, which plays the phone, against the stand-in of the
 * statistic server on stubs/www. Starts the manifest's launcher activity, runs the main looper
 * until the update check has ended and prints what the screen shows.
 * Surefire's default includes don't match it: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        try (StatisticDataServer server = new StatisticDataServer(Paths.get("stubs/www"))) {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = Robolectric.buildActivity(MainStatisticActivity.class, launch).setup().get();
            runUntilTaskEnds();
            System.out.println("== screen: " + activity.getTitle());
            print(activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog:");
                print(dialog.getWindow().getDecorView());
            }
            System.out.println("== latest toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Runs the main looper until the download task has ended, 30 s at most. */
    static void runUntilTaskEnds() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (BackgroundTaskDownloadData.task_is_running && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ProgressBar) {
            ProgressBar bar = (ProgressBar) view;
            System.out.println("[progress " + bar.getProgress() + "/" + bar.getMax() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
