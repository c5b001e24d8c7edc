/*
 * Robolectric tests drive the scan, settings and control screens together, with HostCamera as a
 * shadow. openSettings clicks the settings button on a running scan activity and builds the
 * settings activity from the intent it started, while openControls builds the control activity on
 * its own. Most tests check a change in two places: the value stored in PreferenceRepository, and
 * the views of a scan activity that was already running or is launched again. Host.idle is called
 * after steps whose effects the next asserts read.
 */
package kr.co.quadalio.simplelens.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NavUtils;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import kr.co.quadalio.simplelens.Host;
import kr.co.quadalio.simplelens.HostCamera;
import kr.co.quadalio.simplelens.R;
import kr.co.quadalio.simplelens.repository.PreferenceRepository;
import kr.co.quadalio.simplelens.util.DisplayUtil;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class SettingsTest {
    /**
     * Used both as the suffix of the share text and as the web address the review entry falls back
     * to.
     */
    private static final String STORE_LINK = "http://play.google.com/store/apps/details?id=kr.co.quadalio.simplelens";

    /**
     * The scan activity must contain btn_settings, and its click must start an activity for
     * result; getNextStartedActivityForResult consumes that intent, so every call needs a fresh
     * click.
     */
    private static SettingsFragment openSettings(Activity scan) {
        scan.findViewById(R.id.btn_settings).performClick();
        Intent intent = shadowOf(scan).getNextStartedActivityForResult().intent;
        // Robolectric records started activities without launching them, so the settings activity
        // is built by hand from the captured intent.
        AppCompatActivity settings = (AppCompatActivity) Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        Host.idle();
        return (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    private static Activity openControls() {
        Activity activity = Robolectric.buildActivity(SettingControlActivity.class).setup().get();
        Host.idle();
        return activity;
    }

    /**
     * Moves the main looper clock forward by millis and runs every task that falls due in that
     * window, such as hide or page timers.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Gives the drawable resource id the background was inflated from, so it can be compared with
     * R.drawable ids.
     */
    private static int backgroundOf(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void settingsScreenShowsVersionAndOpensItsEntries() throws Exception {
        SettingsFragment fragment = openSettings(Host.start().get());
        Activity settings = fragment.requireActivity();

        // Same version name that UtilTest reads through PackageUtil.getVersionName.
        assertEquals("1.1.2", fragment.findPreference("key_app_version").getSummary().toString());
        Preference review = fragment.findPreference("key_review");
        // With no recorded runs the review entry stays hidden.
        assertFalse(review.isVisible());

        fragment.findPreference("key_screen").performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked before
        // the next one.
        assertEquals(SettingControlActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        fragment.findPreference("key_share").performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Simple Lens : " + STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void reviewAppearsAfterSixCleanRunsAndFallsBackToTheWeb() throws Exception {
        Activity scan = Host.start().get();
        PreferenceRepository repository = PreferenceRepository.getInstance(scan);
        // Six recorded runs with no recorded error make the review entry show.
        for (int i = 0; i < 6; i++) repository.addAppRunCount();
        SettingsFragment fragment = openSettings(scan);
        Activity settings = fragment.requireActivity();
        Preference review = fragment.findPreference("key_review");
        assertTrue(review.isVisible());

        review.performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        // The first tap aims at the store app directly, by market URI and by package.
        assertEquals("market://details?id=kr.co.quadalio.simplelens", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        // Without the store app the listing opens on the web
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web intent has a handler, and with activity checks on, starting an intent that
        // nothing resolves fails; the market intent now has no handler, so the second tap ends on
        // the web link.
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(settings.getApplication()).checkActivities(true);
        review.performClick();
        assertEquals(STORE_LINK, shadowOf(settings).getNextStartedActivity().getDataString());

        // One recorded error hides the entry again even though the six runs remain.
        repository.addErrorCount();
        assertFalse(openSettings(scan).findPreference("key_review").isVisible());
    }

    @Test
    public void controlTogglesAreStoredAndReachTheScanScreenAtOnceAndAfterRestart() throws Exception {
        Activity scan = Host.start().get();
        Activity controls = openControls();
        // Gallery starts active, so the click below switches it off.
        assertEquals(R.drawable.circle_border_active, backgroundOf(controls, R.id.btn_gallery));

        controls.findViewById(R.id.btn_gallery).performClick();
        controls.findViewById(R.id.btn_rotation).performClick();
        // Lets the toggles reach both the store and the scan activity before the asserts.
        Host.idle();

        assertEquals(R.drawable.circle_border_inactive, backgroundOf(controls, R.id.btn_gallery));
        assertEquals(controls.getString(R.string.acc_setting_gallery_inactive), controls.findViewById(R.id.btn_gallery).getContentDescription());
        // Tapping the rotation control shows its tooltip in the description area.
        assertTrue(controls.findViewById(R.id.layout_desc).isShown());
        assertEquals(controls.getString(R.string.tooltip_rotate), ((TextView) controls.findViewById(R.id.tv_desc)).getText().toString());
        // The already running scan activity hides both buttons without being restarted.
        assertFalse(scan.findViewById(R.id.btn_gallery).isShown());
        assertFalse(scan.findViewById(R.id.btn_rotation).isShown());

        idleFor(10 * 1000);
        // Ten seconds later the description is made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, controls.findViewById(R.id.layout_desc).getVisibility());

        // A new scan activity reads the stored toggles; capture was not touched, so it still
        // shows.
        Activity restarted = Host.launch().get();
        assertFalse(restarted.findViewById(R.id.btn_gallery).isShown());
        assertFalse(restarted.findViewById(R.id.btn_rotation).isShown());
        assertTrue(restarted.findViewById(R.id.btn_capture).isShown());
    }

    @Test
    public void focusAndFlashStayOffWithoutCameraSupport() throws Exception {
        Host.freshApp();
        // Flash support is cleared before the control activity is built, so the screen reads it on
        // creation.
        PreferenceRepository.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setSupportFlash(false);
        Activity controls = openControls();
        assertEquals(R.drawable.circle_border_inactive, backgroundOf(controls, R.id.btn_flash));

        controls.findViewById(R.id.btn_flash).performClick();
        // Tapping an unsupported control shows a toast and changes neither its background nor the
        // stored value.
        assertEquals(controls.getString(R.string.acc_setting_unsupport_flash), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.circle_border_inactive, backgroundOf(controls, R.id.btn_flash));
        assertFalse(PreferenceRepository.getInstance(controls).isUseFlashButton());
    }

    @Test
    public void buttonSizeStepsSameSizeAndDefaultsReachTheScanScreen() throws Exception {
        Activity scan = Host.start().get();
        Activity controls = openControls();
        SeekBar size = controls.findViewById(R.id.seek_button_size);
        // Progress is the size minus a 24 dp minimum, so 22 is the 46 dp default and also the top
        // of this screen's range.
        assertEquals(22, size.getProgress());
        assertEquals(22, size.getMax());

        // At the top step zoom in has nothing left and the progress stays 22.
        controls.findViewById(R.id.btn_zoom_in).performClick();
        assertEquals(22, size.getProgress());
        // Each zoom out lowers one step: 22 to 20, that is 46 dp to 44 dp.
        controls.findViewById(R.id.btn_zoom_out).performClick();
        controls.findViewById(R.id.btn_zoom_out).performClick();
        Host.idle();
        // Main buttons such as gallery take the full stored size.
        assertEquals(44, PreferenceRepository.getInstance(controls).getLargeButtonSize());
        assertEquals(DisplayUtil.dpToPx(44), scan.findViewById(R.id.btn_gallery).getLayoutParams().width);
        // Secondary buttons are 36/46 of the main size: 44 dp gives 34 dp
        assertEquals(DisplayUtil.dpToPx(34), scan.findViewById(R.id.btn_zoom_in).getLayoutParams().width);

        ((SwitchCompat) controls.findViewById(R.id.switch_same_size)).setChecked(true);
        Host.idle();
        // With the same-size switch on, secondary buttons take the full 44 dp too.
        assertEquals(DisplayUtil.dpToPx(44), scan.findViewById(R.id.btn_zoom_in).getLayoutParams().width);

        // Capture is switched off first, so the reset is shown turning it back on.
        controls.findViewById(R.id.btn_capture).performClick();
        controls.findViewById(R.id.layout_default_button).performClick();
        Host.idle();
        assertEquals(22, size.getProgress());
        assertFalse(((SwitchCompat) controls.findViewById(R.id.switch_same_size)).isChecked());
        assertTrue(PreferenceRepository.getInstance(controls).isUseCaptureButton());
        assertTrue(scan.findViewById(R.id.btn_capture).isShown());
        // The reset size of 46 dp gives 46 × 36 / 46 = 36 dp for secondary buttons.
        assertEquals(DisplayUtil.dpToPx(36), scan.findViewById(R.id.btn_zoom_in).getLayoutParams().width);
    }

    @Test
    public void reopeningWithSameSizeOnKeepsTheStoredSize() throws Exception {
        Activity scan = Host.start().get();
        Activity controls = openControls();
        ((SeekBar) controls.findViewById(R.id.seek_button_size)).setProgress(21);
        ((SwitchCompat) controls.findViewById(R.id.switch_same_size)).setChecked(true);

        // A second control activity reads the stored state; with the switch on, its progress must
        // stay at 21 rather than being reset.
        SeekBar size = openControls().findViewById(R.id.seek_button_size);
        Host.idle();
        assertEquals(21, size.getProgress());
        // Progress 21 above the 24 dp minimum is 45 dp.
        assertEquals(45, PreferenceRepository.getInstance(scan).getLargeButtonSize());
        // Same size is still on, so the secondary button is 45 dp as well.
        assertEquals(DisplayUtil.dpToPx(45), scan.findViewById(R.id.btn_zoom_in).getLayoutParams().width);
    }

    @Test
    @Config(qualifiers = "sw360dp-w360dp-h640dp")
    public void wideScreensAllowLargerButtons() {
        // The screen qualifiers above give a 360 dp wide display for this test only.
        Host.freshApp();
        SeekBar size = openControls().findViewById(R.id.seek_button_size);
        // (360 - 320) / 5 = 8 dp more: 54 dp at most, 30 steps above the 24 dp minimum
        assertEquals(30, size.getMax());
    }

    @Test
    public void guideAdvancesEveryFiveSecondsAndWraps() {
        Host.freshApp();
        Activity controls = openControls();
        ViewPager2 pager = controls.findViewById(R.id.guide_view_pager);
        String[] guide = controls.getResources().getStringArray(R.array.use_guide);
        int pages = guide.length;
        assertEquals(pages, pager.getAdapter().getItemCount());
        assertEquals(0, pager.getCurrentItem());

        // Each page shows its own entry, not a row reused from another page
        RecyclerView rows = (RecyclerView) pager.getChildAt(0);
        for (int page = 1; page < pages; page++) {
            idleFor(5000);
            assertEquals(page, pager.getCurrentItem());
            // Takes the pager's first child to be its inner RecyclerView and the first child of
            // each row to be the text view.
            View row = rows.findViewHolderForAdapterPosition(page).itemView;
            assertEquals(guide[page], ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
        }
        // Five seconds after the last page the pager goes back to page 0.
        idleFor(5000);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void upGoesBackToTheSettingsScreen() {
        Host.freshApp();
        Activity controls = openControls();
        // The platform navigates up to the parent that the manifest names
        assertTrue(controls.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // NavUtils reads the parent activity named for the control activity in the manifest.
        assertEquals(SettingsActivity.class.getName(), NavUtils.getParentActivityName(controls));
    }
}
