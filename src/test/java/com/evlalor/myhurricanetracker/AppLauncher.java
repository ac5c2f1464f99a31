package com.evlalor.myhurricanetracker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evlalor.myhurricanetracker.controllers.MainActivity;
import com.evlalor.myhurricanetrackerpro.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stormfeed.StormFeedServer;

/**
 * Starts the app under Robolectric (its host here) against the stand-in storm feed server, lets the
 * main looper run while the refresh reaches the server, and prints what the main screen shows.
 * Run by `mvn -q test-compile exec:java [-Dexec.args=DATA_FOLDER]`; surefire's name patterns skip it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "stubs/stormfeed/example");
        StormFeedServer server = StormFeedServer.start(data, 0);
        System.setProperty("stormfeed.url", server.getUrl());
        System.out.println("Stand-in storm feed on " + server.getUrl() + " from " + data);
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        server.stop();
        // Robolectric's main thread is not a daemon: exit explicitly.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void showMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        RecyclerView list = pager.getChildAt(0).findViewById(R.id.listView);
        runLooperUntil(() -> stormRows(list).size() > 1, 20000);
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        int page = 0;
        while (pager.getChildAt(page).getVisibility() != View.VISIBLE) page++;
        System.out.println("Page " + page + ": "
                + navigation.getMenu().findItem(navigation.getSelectedItemId()).getTitle());
        for (String row : stormRows(list)) System.out.println("  " + row);
    }

    /** Runs the main looper until the condition holds or the time is up; background calls post to it. */
    public static boolean runLooperUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try { Thread.sleep(50); } catch (InterruptedException e) { return false; }
        }
    }

    /** The texts of each row of the list, a row's visible texts joined by " | ". */
    public static List<String> stormRows(ViewGroup list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            collectTexts(list.getChildAt(i), row);
            rows.add(row.toString());
        }
        return rows;
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
