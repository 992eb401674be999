/*
 * Launches the main activity under Robolectric and prints its selected shift, its three shift
 * labels and the headers that MainScreen.headers returns.
 */
package net.cyrorix.kocshifts;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here, and prints what the main screen shows.
 * Run: mvn -q test -Dtest=StartApp -Dserver=http://127.0.0.1:PORT/Holidays/JSON.php
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String server = System.getProperty("server");
        if (server != null && !server.isEmpty()) {
            // commit() writes at once, so the ServerURL preference is in place before
            // MainScreen.start opens the activity; an empty or absent property leaves the stored
            // value alone.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("ServerURL", server).commit();
        }
        MainActivity main = MainScreen.start();
        System.out.println("Selected shift: " + main.SelectedShift);
        for (int id : new int[] {R.id.previous_shift, R.id.current_shift, R.id.next_shift}) {
            // Each label holds several lines, so its newlines become ": " to print it on one line.
            System.out.println(MainScreen.label(main, id).replace("\n", ": "));
        }
        for (String header : MainScreen.headers(main)) {
            System.out.println(header);
        }
    }
}
