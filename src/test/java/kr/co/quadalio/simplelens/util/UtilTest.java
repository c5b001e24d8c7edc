/*
 * Tests the static helpers in DateUtil, PackageUtil and LogUtil under Robolectric. LogUtil keeps
 * its level and file settings in static state shared by every test, so resetLog turns file logging
 * off and sets the level back to ERROR after each test. Log files go to a TemporaryFolder, which
 * JUnit deletes when each test ends.
 */
package kr.co.quadalio.simplelens.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Keeps one test's logging setup from reaching the tests that run after it.
     */
    @After
    public void resetLog() {
        LogUtil.setUseFileLog(false);
        LogUtil.setLogLevel(LogUtil.ERROR);
    }

    @Test
    public void dateDifferencesTruncateAndBadInputGivesZeroOrEmpty() {
        String format = "yyyy-MM-dd HH:mm";
        // Differences are truncated to whole units: a day and a half gives 1, and reversing the
        // dates gives -1.
        assertEquals(1, DateUtil.getCompareDate("2026-01-01 00:00", "2026-01-02 12:00", format));
        assertEquals(-1, DateUtil.getCompareDate("2026-01-02 12:00", "2026-01-01 00:00", format));
        assertEquals(1, DateUtil.getCompareMinute("2026-01-01 00:00", "2026-01-01 00:01", format));
        // An unparseable date gives 0, and getFormatDate gives an empty string for input that
        // fails to parse.
        assertEquals(0, DateUtil.getCompareDate("yesterday", "2026-01-02 12:00", format));
        assertEquals("", DateUtil.getFormatDate("not a date", "yyyyMMdd", "yyyy-MM-dd", Locale.US));
        assertEquals("2026-12-17", DateUtil.getFormatDate("20261217", "yyyyMMdd", "yyyy-MM-dd", Locale.US));
    }

    @Test
    public void timeIsOverUnlessTheEndIsStrictlyLater() {
        String format = "yyyy-MM-dd";
        // One day is 86,400,000 ms.
        long day = 24 * 60 * 60 * 1000L;
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        // Two days ahead is not over; passing null as the time zone is accepted.
        assertFalse(DateUtil.isTimeOver(sdf.format(new Date(System.currentTimeMillis() + 2 * day)), format, null));
        // Now is cut to the day, so an end of today is already over
        assertTrue(DateUtil.isTimeOver(sdf.format(new Date()), format, null));
        // Two days back is over, here with an explicit time zone.
        assertTrue(DateUtil.isTimeOver(sdf.format(new Date(System.currentTimeMillis() - 2 * day)), format, "Asia/Seoul"));
        // Empty or unparseable ends count as over.
        assertTrue(DateUtil.isTimeOver("", format, null));
        assertTrue(DateUtil.isTimeOver("garbage", format, null));
    }

    @Test
    public void versionsCompareByNumberThenByText() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("1.1.2", PackageUtil.getVersionName(app));
        // Parts compare as numbers: 10 beats 2 in the third part, though the text "10" sorts
        // before "2".
        assertTrue(PackageUtil.checkUpdate(app, "1.1.10"));
        assertTrue(PackageUtil.checkUpdate(app, "2.0"));
        // A lower version or the same version is not an update.
        assertFalse(PackageUtil.checkUpdate(app, "1.1.1"));
        assertFalse(PackageUtil.checkUpdate(app, "1.1.2"));
        // Not numeric: any textual difference counts as an update
        assertTrue(PackageUtil.checkUpdate(app, "1.1.2a"));
    }

    @Test
    public void fingerprintAndSaltedHashFormats() throws Exception {
        // MD5("abc") = 900150983cd24fb0d6963f7d28e17f72
        assertEquals("90:01:50:98:3c:d2:4f:b0:d6:96:3f:7d:28:e1:7f:72", PackageUtil.doFingerprint("abc".getBytes(), "MD5"));
        // SHA-256 of the password followed by the salt
        String abc = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";
        // Password "ab" plus salt "c" hashes the bytes of "abc".
        assertEquals(abc, PackageUtil.getSha256Encrypt("ab", "c"));
        // A salt given as bytes gives the same hash as the same salt given as a string.
        assertEquals(abc, PackageUtil.getSha256Encrypt("a", new byte[]{'b', 'c'}));
        // Order matters: "c" then "ab" hashes "cab".
        assertNotEquals(abc, PackageUtil.getSha256Encrypt("c", "ab"));
        // The salt is 16 lowercase hexadecimal characters.
        assertTrue(PackageUtil.getRandomSalt().matches("[0-9a-f]{16}"));
    }

    @Test
    public void storeAndGalleryIntents() {
        Application app = RuntimeEnvironment.getApplication();
        Intent market = PackageUtil.getIntentGoogleMarket("kr.co.quadalio.simplelens");
        assertEquals("market://details?id=kr.co.quadalio.simplelens", market.getDataString());
        // An empty package name gives null instead of an intent.
        assertEquals(null, PackageUtil.getIntentGoogleMarket(""));

        // The store page is started from the application context with the same market URI.
        PackageUtil.movePlayStoreDetail(app, "kr.co.quadalio.simplelens");
        assertEquals(market.getDataString(), shadowOf(app).getNextStartedActivity().getDataString());

        // No gallery app: the image viewer is asked instead
        shadowOf(app).checkActivities(true);
        Intent viewer = new Intent(Intent.ACTION_VIEW).setType("image/*");
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "Viewer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(viewer, info);
        PackageUtil.moveToGallery(app);
        assertEquals("image/*", shadowOf(app).getNextStartedActivity().getType());
    }

    @Test
    public void logLevelsMaskWhatReachesTheFile() throws Exception {
        File dir = folder.newFolder("log");
        // A name ending in a dot gets txt appended, and a slash is added between the folder and
        // the name.
        LogUtil.setLogFilePath(dir.getPath(), "app.");
        assertEquals(dir.getPath() + "/app.txt", LogUtil.getLogPath());
        LogUtil.setUseFileLog(true);

        // At WARN the debug line is dropped while warnings and errors are written; the warning's
        // format arguments are filled in, giving "warn 2".
        LogUtil.setLogLevel(LogUtil.WARN);
        LogUtil.d("Tag", "debug line");
        LogUtil.w("Tag", "warn %d", 2);
        LogUtil.e("Tag", "error line");
        // NONE drops even errors.
        LogUtil.setLogLevel(LogUtil.NONE);
        LogUtil.e("Tag", "silent line");

        // The file is read right after the calls, so the test relies on the lines already having
        // been written by then.
        String log = new String(Files.readAllBytes(new File(LogUtil.getLogPath()).toPath()));
        assertFalse(log.contains("debug line") || log.contains("silent line"));
        assertTrue(log.contains("[WARN]") && log.contains("warn 2"));
        assertTrue(log.contains("[ERROR]") && log.contains("error line"));

        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        // A folder ending in a slash gets no second one, and the plain name "app" becomes the
        // current yyyyMMdd date with .txt.
        LogUtil.setLogFilePath(dir.getPath() + "/", "app");
        assertEquals(dir.getPath() + "/" + today + ".txt", LogUtil.getLogPath());
        // A name that already has an extension is used as given.
        LogUtil.setLogFilePath(dir.getPath(), "app.log");
        assertEquals(dir.getPath() + "/app.log", LogUtil.getLogPath());
    }
}
