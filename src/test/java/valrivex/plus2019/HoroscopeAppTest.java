/*
 * Robolectric tests drive the app from its launcher activity through the sign grid into
 * DailyHoroscope, checking navigation, the rating prompt, interstitial logging, tabs, swipes, day
 * picking, errors and the first-run guide. Before each test, both networks are marked connected
 * and a local HoroscopeServer is started, with the JVM's HTTP proxy properties pointing at it, so
 * HTTP requests that honour them reach it whatever host they name. Expected texts are built with
 * HoroscopeServer.answer, so they follow the date the tests run on. The static helpers are also
 * imported by Launch.
 */
package valrivex.plus2019;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import horoscope.HoroscopeServer;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeAppTest {
    HttpServer server;
    /**
     * Must be set by a test before horoscope(), tab(), swipe() or pickDay() are called, since they
     * all read it.
     */
    DailyHoroscope screen;

    /**
     * Types 0 and 1 are ConnectivityManager's TYPE_MOBILE and TYPE_WIFI, both given the same
     * state. The type name is written by reflection because newInstance takes no argument for it.
     */
    static void network(boolean up) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (int type = 0; type < 2; type++) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                    up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", type == 0 ? "MOBILE" : "WIFI");
            shadowOf(cm).setNetworkInfo(type, info);
        }
    }

    static HttpServer startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the proxy property.
        HttpServer server = HoroscopeServer.start(0);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        return server;
    }

    /**
     * Finds the launcher class from the package's launch intent instead of naming it, and setup()
     * runs create, start and resume. Each call therefore runs start-up again, and the rating tests
     * rely on every call counting one launch.
     */
    static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("valrivex.plus2019");
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Signs are looked up by view tag, so each sign's view must carry its lowercase name as its
     * tag.
     */
    static View sign(Activity signs, String sign) {
        return signs.getWindow().getDecorView().findViewWithTag(sign);
    }

    static Intent started(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // intent is returned once, and null means nothing new was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Robolectric does not start activities by itself, so DailyHoroscope is built by hand from the
     * intent the tap produced. The method returns once its progress dialog is no longer showing.
     */
    static DailyHoroscope open(String name) throws Exception {
        Activity signs = launch();
        tap(sign(signs, name));
        DailyHoroscope screen = Robolectric.buildActivity(DailyHoroscope.class, started(signs)).setup().get();
        waitFor(() -> !screen.progress.isShowing());
        return screen;
    }

    static void tap(View view) {
        view.performClick();
        // Runs the main looper's queued work so that what a click posts takes effect before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times at 25 ms, about 5 seconds, idling the main looper each round so
     * results posted from background threads are delivered. It then fails the test if the
     * condition is still false.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String part(String day, int part) {
        // The answer has the form sign_date_Sun_Health_Love_Money, and the date uses dashes, so
        // index 2 + part picks one tab's text. For example, part("1", 2) gives today's Love text,
        // such as "Love shines.".
        return HoroscopeServer.answer("aries", day).split("_")[2 + part];
    }

    String horoscope() {
        return text(screen, R.id.horoscopeEditText);
    }

    int tab() {
        return ((TabLayout) screen.findViewById(R.id.tab)).getSelectedTabPosition();
    }

    static void touch(View view, int action, float x) {
        // Only the action and x vary; down and event times are 0 and y is fixed at 10.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    /**
     * Sends only a down and an up with no moves, so only the x distance counts: 100 to 400 is 300
     * pixels to the right, and 400 to 300 is 100 to the left.
     */
    void swipe(float fromX, float toX) {
        touch(screen.findViewById(R.id.myScrollView), MotionEvent.ACTION_DOWN, fromX);
        touch(screen.findViewById(R.id.myScrollView), MotionEvent.ACTION_UP, toX);
    }

    /**
     * The tests treat spinner positions as the server's day numbers (0 tomorrow, 1 today, 2
     * yesterday, 3 weekly), expecting position 2 to show part("2", 0).
     */
    void pickDay(int day) {
        ((Spinner) screen.findViewById(R.id.dateView)).setSelection(day);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the string, ignoring case. The guide
        // test uses the null result to check that an overlay has gone.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Before
    public void online() throws Exception {
        network(true);
        // Each test gets a fresh server on a new port, and the proxy port property is overwritten
        // every time.
        server = startServer();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void launchShowsTheTwelveSigns() throws Exception {
        Activity signs = launch();
        assertNotNull(signs.findViewById(R.id.anunt));
        for (String name : HoroscopeServer.SIGNS)
            assertNotNull(name, sign(signs, name));
    }

    @Test
    public void tapOnASignOpensItsHoroscopeOnlyWithNetwork() throws Exception {
        Activity signs = launch();
        tap(sign(signs, "leo"));
        Intent started = started(signs);
        assertEquals(DailyHoroscope.class.getName(), started.getComponent().getClassName());
        assertEquals("leo", started.getStringExtra("key"));

        network(false);
        tap(sign(signs, "leo"));
        // With both networks down, the second tap starts nothing and only shows the offline toast.
        assertNull(started(signs));
        assertEquals("No Internet Connection...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyOpensTheBrowser() throws Exception {
        Activity signs = launch();
        tap(find(signs, "Privacy policy"));
        assertEquals("https://privacy-policy.example/", started(signs).getDataString());
    }

    @Test
    public void ratingPromptAfterEnoughLaunchesAgainAfterLaterNeverAfterRate() throws Exception {
        // Robolectric gives every test fresh preferences, so the count starts at 0. The launches
        // before the last one stay below the threshold and show no dialog.
        for (int i = 1; i < AppRater.LAUNCHES_UNTIL_PROMPT; i++)
            launch();
        assertNull(getLatestAlertDialog());
        launch();
        tap(getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL));
        Activity signs = launch();
        assertTrue(getLatestAlertDialog().isShowing());
        tap(getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("market://details?id=valrivex.plus2019", started(signs).getDataString());
        // Once Rate has saved the flag, a further launch creates no dialog, so the latest dialog
        // is still this same object.
        Object rated = getLatestAlertDialog();
        launch();
        assertSame(rated, getLatestAlertDialog());
    }

    @Test
    public void backFromAHoroscopeShowsTheInterstitialAndChecksTheRatingAgain() throws Exception {
        Activity signs = null;
        for (int i = 0; i < AppRater.LAUNCHES_UNTIL_PROMPT; i++)
            signs = launch();
        tap(getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL));
        tap(sign(signs, "leo"));
        // Clearing the log first makes indices 0 and 1 refer only to what the returned result
        // triggers.
        ShadowLog.clear();

        // The count must stay at 3 while the prompt shows again, so returning here re-checks the
        // rating without counting a launch. The ad stub's log shows the interstitial shown and
        // then loaded again.
        shadowOf(signs).receiveResult(started(signs), Activity.RESULT_CANCELED, null);
        assertEquals(AppRater.LAUNCHES_UNTIL_PROMPT, signs.getSharedPreferences("first", 0).getLong("launch_count", 0));
        assertTrue(getLatestAlertDialog().isShowing());
        assertEquals("show", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
        assertEquals("load", ShadowLog.getLogsForTag("InterstitialAd").get(1).msg);
        // With this set, startActivity throws ActivityNotFoundException when no activity resolves
        // the intent, so the Rate tap then goes through the catch in AppRater.
        shadowOf(signs.getApplication()).checkActivities(true);
        tap(getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void showsTodaysHoroscopeOfTheSign() throws Exception {
        screen = open("aries");
        assertEquals("Aries", text(screen, R.id.signTextView));
        assertEquals("21/03 - 19/04", text(screen, R.id.signDate));
        // Day "1" is today, and part 0 is the Sun text of the first tab.
        assertEquals(part("1", 0), horoscope());
        assertEquals("Today", ((Spinner) screen.findViewById(R.id.dateView)).getSelectedItem());
        assertFalse(screen.progress.isShowing());
    }

    @Test
    public void aTabShowsItsPart() throws Exception {
        screen = open("aries");
        // The tab strip is the TabLayout's first child, and its third child is tab 2, Love.
        tap(((ViewGroup) ((ViewGroup) screen.findViewById(R.id.tab)).getChildAt(0)).getChildAt(2));
        assertEquals(part("1", 2), horoscope());
    }

    @Test
    public void anotherDayIsFetchedOnTheSunTab() throws Exception {
        screen = open("aries");
        // Moving off the Sun tab first shows that picking a day both loads that day and returns to
        // tab 0.
        swipe(100, 400);
        pickDay(2);
        waitFor(() -> horoscope().equals(part("2", 0)));
        assertEquals(0, tab());
    }

    @Test
    public void aLongSwipeMovesToTheNeighbouringTabAndAShortOneDoesNot() throws Exception {
        screen = open("aries");
        // From Sun, a 300-pixel swipe to the right lands on tab 3, Money, wrapping from the first
        // tab to the last; the 100-pixel swipe after it leaves the tab as it was.
        swipe(100, 400);
        assertEquals(3, tab());
        assertEquals(part("1", 3), horoscope());
        swipe(400, 300);
        assertEquals(3, tab());
    }

    @Test
    public void errorsAreShownAndCancelClosesTheScreen() throws Exception {
        screen = open("aries");
        network(false);
        pickDay(2);
        assertEquals("No Internet Connection...", ShadowToast.getTextOfLatestToast());

        network(true);
        // The network is up but nothing listens, so the request fails and the error text takes the
        // place of the horoscope. The progress dialog's negative button then closes the screen.
        server.stop(0);
        pickDay(3);
        waitFor(() -> horoscope().equals("No response from server! Try again!"));

        tap(screen.progress.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theGuideShowsOnTheFirstAnswerOnly() throws Exception {
        screen = open("aries");
        // Two guides come one after the other: close removes the swipe guide, and a tap on
        // screen.fancy removes the day guide. A later answer must not bring the swipe guide back.
        assertNotNull(find(screen, "Swipe left or right"));
        tap(screen.findViewById(R.id.close));
        assertNull(find(screen, "Swipe left or right"));
        assertNotNull(find(screen, "Choose the day!"));
        touch(screen.fancy, MotionEvent.ACTION_DOWN, 10);
        touch(screen.fancy, MotionEvent.ACTION_UP, 10);
        assertNull(find(screen, "Choose the day!"));

        pickDay(0);
        waitFor(() -> horoscope().equals(part("0", 0)));
        assertNull(find(screen, "Swipe left or right"));
    }

    @Test
    public void rateAsksForTheStorePage() throws Exception {
        screen = open("aries");
        tap(screen.findViewById(R.id.rateImageView));
        assertEquals("market://details?id=valrivex.plus2019", started(screen).getDataString());
    }
}
