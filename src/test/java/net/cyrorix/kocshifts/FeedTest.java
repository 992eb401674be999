/*
 * Base for tests that need the holidays feed: a fresh server before each test, with ServerURL
 * pointing at it, stopped afterwards.
 */
package net.cyrorix.kocshifts;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** A test of the app with the holidays feed served on 127.0.0.1 and named in ServerURL. */
public abstract class FeedTest {
    Application app;
    SharedPreferences preference;
    FeedServer feed;

    @Before
    public void startFeed() throws Exception {
        app = RuntimeEnvironment.getApplication();
        preference = PreferenceManager.getDefaultSharedPreferences(app);
        feed = new FeedServer().use(app);
    }

    @After
    public void stopFeed() {
        // Stops the server, freeing its port for the next test.
        feed.close();
    }
}
