/*
 * Creates WidgetProvider widgets through Robolectric's ShadowAppWidgetManager and checks each of
 * the five day cells pixel by pixel against DateShiftStart for the shift stored in WidgetsShift:
 * fill colour, frame or ring, shift icon and weekday name. Native graphics mode makes the drawn
 * bitmaps real, so getPixel returns what the widget painted. Other tests add a holiday to the
 * feed, switch to Arabic, and click the refresh and launcher views.
 */
package net.cyrorix.kocshifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetProviderTest extends FeedTest {
    static final int[] DAYS = {R.id.widget_day1, R.id.widget_day2, R.id.widget_day3, R.id.widget_day4, R.id.widget_day5};
    static final int[] WEEKS = {R.id.widget_day1_week, R.id.widget_day2_week, R.id.widget_day3_week, R.id.widget_day4_week, R.id.widget_day5_week};
    /**
     * The icon colours, compared with exact pixel equality, so they must match what the widget
     * paints.
     */
    static final int SUN = Color.rgb(255, 200, 0), AFTERNOON = Color.rgb(255, 110, 0), MOON = Color.rgb(30, 40, 120);

    ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /**
     * The widget sets each cell as an image, so the drawable is cast to BitmapDrawable; index 0 is
     * the leftmost cell.
     */
    static Bitmap cell(View widget, int index) {
        return ((BitmapDrawable) ((ImageView) widget.findViewById(DAYS[index])).getDrawable()).getBitmap();
    }

    /** The five cells show two days back to two days on, in the pattern's colours and icons, today ringed. */
    void assertWidgetShows(View widget, String shift) {
        DateShiftStart pattern = new DateShiftStart(preference);
        Utilities utility = new Utilities();
        for (int index = 0; index < 5; index++) {
            Calendar date = Calendar.getInstance(Locale.US);
            // Indexes 0 to 4 become offsets -2 to +2, so index 2 is today.
            date.add(Calendar.DAY_OF_MONTH, index - 2);
            int patternDay = pattern.GetShiftWorkAtDateByDate(shift, date);
            Bitmap image = cell(widget, index);
            int size = image.getWidth();
            // Each cell is a square 40 dp wide, converted to pixels.
            assertEquals(utility.DpToPx(40.0), size);
            // The fill, below the number and inside the frame or ring.
            assertEquals(pattern.GetPatternColor(patternDay)[0], image.getPixel(size / 2, size * 4 / 5));
            // Today is a ringed circle with clear corners; other days a square in a black frame.
            assertEquals(index == 2 ? Color.TRANSPARENT : Color.BLACK, image.getPixel(size - 1, size - 1));
            // In the eight-day pattern days 1 and 2 get a sun, 3 and 4 an afternoon sun, 5 and 6 a
            // moon, and 7 and 8 nothing; in the four-day one day 1 gets a sun and day 2 a moon. A
            // 0 means no icon pixel is checked.
            int icon = pattern.GetTotalPatterns() == 8
                    ? new int[] {0, SUN, SUN, AFTERNOON, AFTERNOON, MOON, MOON, 0, 0}[patternDay]
                    : new int[] {0, SUN, MOON, 0, 0}[patternDay];
            if (icon != 0) {
                assertEquals(icon, image.getPixel(size / 6, size / 6));
            }
            // DAY_OF_WEEK - 1 gives 0 for Sunday through 6 for Saturday.
            assertEquals(utility.GetEnglishWeekName(date.get(Calendar.DAY_OF_WEEK) - 1),
                    ((TextView) widget.findViewById(WEEKS[index])).getText().toString());
        }
    }

    @Test
    public void eachWidgetShowsFiveDaysAroundTodayForTheWidgetShift() {
        preference.edit().putString("WidgetsShift", "C").commit();
        // Two widgets are made at once; both must show shift C.
        int[] ids = widgets.createWidgets(WidgetProvider.class, R.layout.widget, 2);

        assertWidgetShows(widgets.getViewFor(ids[0]), "C");
        assertWidgetShows(widgets.getViewFor(ids[1]), "C");
    }

    @Test
    public void theEightDayPatternShowsSunAfternoonAndMoonOnBothOfTheirDays() {
        preference.edit().putString("Pattern", "SecurityAhmadi").putString("ShiftPattern", "SecurityAhmadi").commit();
        for (String shift : new String[] {"A", "C"}) {
            preference.edit().putString("WidgetsShift", shift).commit();
            // Each shift gets a new widget, drawn with the WidgetsShift written just before.
            int id = widgets.createWidget(WidgetProvider.class, R.layout.widget);
            assertWidgetShows(widgets.getViewFor(id), shift);
        }
    }

    @Test
    public void holidaysAreColouredAndArabicReadsRightToLeft() throws Exception {
        preference.edit().putString("Language", "Arabic").commit();
        Calendar tomorrow = Calendar.getInstance(Locale.US);
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The key is year-month-day with no zero padding and the month counted from 1 (for example
        // 2026-3-5). It is added before the widget is created, so the first draw already sees
        // tomorrow as a holiday.
        feed.feed.put(tomorrow.get(Calendar.YEAR) + "-" + (tomorrow.get(Calendar.MONTH) + 1) + "-" + tomorrow.get(Calendar.DAY_OF_MONTH),
                new JSONObject().put("English", "Test Day").put("Arabic", "يوم").put("Paid", "1"));

        View widget = widgets.getViewFor(widgets.createWidget(WidgetProvider.class, R.layout.widget));

        Utilities utility = new Utilities();
        Calendar twoDaysOn = Calendar.getInstance(Locale.US);
        twoDaysOn.add(Calendar.DAY_OF_MONTH, 2);
        // Right to left, the leftmost cell is two days on, and GetArabicWeekName is given 6 minus
        // the weekday counted from 0, so Saturday gives 0 and Sunday gives 6.
        assertEquals(utility.GetArabicWeekName(6 - (twoDaysOn.get(Calendar.DAY_OF_WEEK) - 1)),
                ((TextView) widget.findViewById(R.id.widget_day1_week)).getText().toString());
        // Tomorrow is the second cell from the left, its number drawn in red.
        assertTrue(hasRed(cell(widget, 1)));
        // Cell 0 is two days on in this mirrored layout, which isn't the added holiday, so it has
        // no red.
        assertFalse(hasRed(cell(widget, 0)));
    }

    static boolean hasRed(Bitmap image) {
        // A single pixel of exactly Color.RED is enough, so blended edges of the number don't
        // matter.
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (image.getPixel(x, y) == Color.RED) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void refreshRedrawsAndTheLauncherOpensTheApp() {
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget);
        preference.edit().putString("WidgetsShift", "D").commit();

        // WidgetsShift changed after the widget was drawn, so only the refresh can make it show D.
        widgets.getViewFor(id).findViewById(R.id.widget_refresh).performClick();
        // Idling the main looper runs what the refresh click queued, so the redraw is done before
        // the cells are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertWidgetShows(widgets.getViewFor(id), "D");

        widgets.getViewFor(id).findViewById(R.id.widget_applauncher).performClick();
        // Robolectric records the started intent, and getNextStartedActivity returns it to name
        // the activity the launcher view opened.
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
