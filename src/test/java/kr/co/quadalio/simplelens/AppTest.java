/*
 * Checks App's crash handling. After onCreate, an uncaught exception must raise the stored error
 * count, show the crash toast, and still reach the handler that was installed before App started.
 */
package kr.co.quadalio.simplelens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kr.co.quadalio.simplelens.repository.PreferenceRepository;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Clears the process-wide handler so the one App installed does not carry over into later
     * tests.
     */
    @After
    public void removeHandlers() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void crashIsCountedShownAndPassedOnToThePreviousHandler() {
        // freshApp drops the repository instance, so the error count starts at 0 and the expected
        // 1 counts only this crash.
        App app = (App) Host.freshApp();
        Throwable[] passedOn = new Throwable[1];
        // The process starts with the platform's handler in place
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> passedOn[0] = throwable);
        app.onCreate();

        RuntimeException crash = new RuntimeException("crash");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(1, PreferenceRepository.getInstance(app).getErrorCount());
        assertEquals(app.getString(R.string.error_app_crash), ShadowToast.getTextOfLatestToast());
        assertSame(crash, passedOn[0]);
    }
}
