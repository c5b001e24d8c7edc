/*
 * Drives the launcher scan screen end to end under Robolectric, with HostCamera as the back
 * camera. It covers start-up layout, refused and explained permission, zoom by bar, buttons and
 * pinch, pausing on a frozen frame, capture to MediaStore, the gallery, the torch, autofocus, full
 * screen, the rotation lock, the long-press magnifier, run counting on back, and the banner. Most
 * tests begin with Host.start, which resets the repository instance and the camera, grants the
 * camera permission and supplies the preview surface. The helpers click a view and then drain the
 * main looper, and idleFor advances the looper's clock.
 */
package kr.co.quadalio.simplelens.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Magnifier;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

import kr.co.quadalio.simplelens.Host;
import kr.co.quadalio.simplelens.HostCamera;
import kr.co.quadalio.simplelens.R;
import kr.co.quadalio.simplelens.repository.PreferenceRepository;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class ScanActivityTest {

    /**
     * Drains the looper after the click so that anything the click handler posted has run before
     * the test checks the result.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.idle();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    /**
     * Reports which drawable resource the button's image was created from, so icon swaps can be
     * compared against R.drawable ids.
     */
    private static int drawableOf(Activity activity, int id) {
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Moves the main looper's clock forward, running every task posted with a delay up to that
     * time.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void startOpensTheBackCameraAndFocusesLater() throws Exception {
        Activity activity = Host.start().get();

        // The window must be in full-screen mode, with the status bar hidden.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(HostCamera.opened.isPreviewing());
        // The preview covers the screen: 1280x720 is the closest size to 720x1520 and scales to 855x1520
        ViewGroup.LayoutParams params = activity.findViewById(R.id.texture_view).getLayoutParams();
        // Turned portrait, 1280x720 is 720x1280. Scaled to the screen's 1520 px height, its width
        // is 720 x 1520 / 1280 = 855.
        assertEquals(855, params.width);
        assertEquals(1520, params.height);
        // The sensor is at 90 and the display is not rotated, so the preview is turned 90.
        assertEquals(90, HostCamera.opened.getDisplayOrientation());
        // No autofocus is requested right at start. One is requested only after 1.5 s of looper
        // time has passed.
        assertFalse(HostCamera.opened.hasRequestedAutoFocus());

        idleFor(1500);
        assertTrue(HostCamera.opened.hasRequestedAutoFocus());
    }

    @Test
    public void refusedPermissionLeadsToSettingsAndOpensTheCameraOnReturn() throws Exception {
        // Launches without granting the camera permission, so the activity asks for it and opens
        // no camera.
        Host.freshApp();
        ActivityController<Activity> controller = Host.launch();
        Activity activity = controller.get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(null, HostCamera.opened);
        // Takes the start recorded for the permission request, so the next started activity read
        // below is the one from the dialog's button.
        shadowOf(activity).getNextStartedActivityForResult();

        // Request code 1000 with a result of -1, which is PackageManager.PERMISSION_DENIED, stands
        // for the user refusing.
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_camera_deny_msg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();

        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:kr.co.quadalio.simplelens", settings.getDataString());

        // The permission is granted before the activity gets back a cancelled result. The camera
        // must open anyway, which shows that on return the activity looks at the permission
        // itself, not at the result code.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Host.idle();
        assertNotNull(HostCamera.opened);
        assertFalse(HostCamera.opened.isReleased());
    }

    @Test
    public void rationaleDialogAsksAgainOrFinishes() throws Exception {
        // With the rationale flag set, the activity shows its explanation dialog before asking.
        // Choosing the negative button must finish the activity.
        shadowOf(Host.freshApp().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        Activity activity = Host.launch().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_camera_request), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void zoomFollowsTheBarButtonsAndCameraAndIsRestored() throws Exception {
        ActivityController<Activity> controller = Host.start();
        Activity activity = controller.get();
        SeekBar seek = activity.findViewById(R.id.seek_zoom);
        TextView zoomText = activity.findViewById(R.id.tv_zoom);

        // The label reads 1.0 + progress / 10: progress 10 shows 2.0, 20 shows 3.0, and 50 shows
        // 6.0.
        seek.setProgress(10);
        assertEquals(String.format("%.1f", 2.0f), zoomText.getText().toString());
        assertTrue(zoomText.isShown());
        // 2.0x is a camera ratio: index 2 of 100,150,200,300,400, with no texture scaling
        assertEquals(2, HostCamera.opened.parameters().getZoom());
        assertEquals(1.0f, scaleOf(activity), 0.001f);

        // 6.0x is beyond the camera's 4.0x: the camera stays at its maximum and the texture scales 1.5x
        seek.setProgress(50);
        // Index 4 is the camera's 4.0x limit, and the texture makes up the rest: 6.0 / 4.0 = 1.5.
        assertEquals(4, HostCamera.opened.parameters().getZoom());
        assertEquals(1.5f, scaleOf(activity), 0.001f);

        // Each button press moves the bar by 5, from 50 to 55. From 88 the step ends at 90 and
        // from 3 at 0, not at 93 or -2.
        click(activity, R.id.btn_zoom_in);
        assertEquals(55, seek.getProgress());
        seek.setProgress(88);
        click(activity, R.id.btn_zoom_in);
        assertEquals(90, seek.getProgress());
        seek.setProgress(3);
        click(activity, R.id.btn_zoom_out);
        assertEquals(0, seek.getProgress());
        // A pinch scales the pinch zoom, 1.0x at start: by 2.5 it is 2.5x, progress 15
        ((ScanActivity) activity).viewModel.setScaleFactor(2.5f);
        // A pinch factor of 2.5 on 1.0x gives 2.5x, which is progress (2.5 - 1.0) x 10 = 15.
        assertEquals(15, seek.getProgress());
        seek.setProgress(30);

        // 1.5 s without zoom changes hides the zoom label again.
        idleFor(1500);
        assertFalse(zoomText.isShown());

        // After destroy, a fresh launch must bring the bar back at 30, the last zoom the screen
        // had.
        controller.pause().stop().destroy();
        Activity again = Host.launch().get();
        assertEquals(30, ((SeekBar) again.findViewById(R.id.seek_zoom)).getProgress());
    }

    private static float scaleOf(Activity activity) {
        Matrix matrix = new Matrix();
        ((android.view.TextureView) activity.findViewById(R.id.texture_view)).getTransform(matrix);
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void pauseKeepsTheFrameAndBackResumesThePreview() throws Exception {
        Activity activity = Host.start().get();
        // The extra idle lets the banner finish loading before its visibility is checked.
        Host.idle();
        assertTrue(shown(activity, R.id.ad_view_container) && ((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildAt(0).isShown());
        // The torch is switched on before pausing, so the test can check that the pause turns it
        // off.
        click(activity, R.id.btn_flash);

        // Pausing swaps the button's icon to ic_play. The frames that follow let the screen move
        // to its frozen state.
        click(activity, R.id.btn_play);
        assertEquals(R.drawable.ic_play, drawableOf(activity, R.id.btn_play));
        Host.frames(activity, 11);

        // In the frozen state the preview has stopped, the still frame is shown, focus and flash
        // are hidden, the torch is off and the banner is hidden.
        assertFalse(HostCamera.opened.isPreviewing());
        assertTrue(shown(activity, R.id.surface_view));
        assertFalse(shown(activity, R.id.btn_focus));
        assertFalse(shown(activity, R.id.btn_flash));
        assertEquals("off", HostCamera.opened.parameters().getFlashMode());
        assertFalse(((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildAt(0).isShown());

        ((SeekBar) activity.findViewById(R.id.seek_zoom)).setProgress(20);
        assertEquals(String.format("%.1f", 3.0f), ((TextView) activity.findViewById(R.id.tv_zoom)).getText().toString());

        // Back while frozen resumes the preview instead of leaving the screen.
        activity.onBackPressed();
        Host.idle();
        assertTrue(HostCamera.opened.isPreviewing());
        assertEquals(R.drawable.ic_pause, drawableOf(activity, R.id.btn_play));
        // middle_view stays up until new frames arrive after the resume.
        assertTrue(shown(activity, R.id.middle_view));
        Host.frames(activity, 11);
        assertFalse(shown(activity, R.id.middle_view));
        assertTrue(shown(activity, R.id.btn_focus));
        assertTrue(shown(activity, R.id.btn_flash));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void captureSavesAJpegToMediaStore() throws Exception {
        Activity activity = Host.start().get();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The stream is registered for the row id 1 under the images collection, so the bytes
        // written for the capture end up in jpeg.
        resolver.registerOutputStream(android.net.Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), jpeg);

        click(activity, R.id.btn_capture);

        assertEquals(activity.getString(R.string.saved_file), ShadowToast.getTextOfLatestToast());
        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        assertEquals(1, inserts.size());
        // The image must be filed under DCIM/SimpleMagnifier, with a title of 14 digits followed
        // by .jpg.
        assertEquals("DCIM/SimpleMagnifier", inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertTrue(inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.TITLE).matches("\\d{14}\\.jpg"));
        byte[] bytes = jpeg.toByteArray();
        // The saved bytes must start with FF D8, the marker every JPEG file begins with.
        assertTrue(bytes.length > 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8);
    }

    @Test
    public void galleryButtonOpensTheGallery() throws Exception {
        Activity activity = Host.start().get();
        click(activity, R.id.btn_gallery);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The gallery is reached through an intent whose selector carries CATEGORY_APP_GALLERY.
        assertTrue(intent.getSelector().hasCategory(Intent.CATEGORY_APP_GALLERY));
    }

    @Test
    public void flashButtonTogglesTheTorch() throws Exception {
        Activity activity = Host.start().get();
        click(activity, R.id.btn_flash);
        // The first press sets the torch mode and the flash-on icon. The second press returns to
        // off and the flash-off icon.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, HostCamera.opened.parameters().getFlashMode());
        assertEquals(R.drawable.ic_flash_on, drawableOf(activity, R.id.btn_flash));

        click(activity, R.id.btn_flash);
        assertEquals("off", HostCamera.opened.parameters().getFlashMode());
        assertEquals(R.drawable.ic_flash_off, drawableOf(activity, R.id.btn_flash));
    }

    @Test
    public void flashButtonIsHiddenForACameraWithoutTorch() throws Exception {
        shadowOf(Host.freshApp()).grantPermissions(Manifest.permission.CAMERA);
        // The driver lists only off before launch, so the camera has no torch. The button must be
        // hidden and the missing support stored in the repository.
        HostCamera.driver.put("flash-mode-values", "off");
        Activity activity = Host.launch().get();

        assertFalse(shown(activity, R.id.btn_flash));
        assertFalse(PreferenceRepository.getInstance(activity).isSupportFlash());
    }

    @Test
    public void focusButtonRunsAnAutofocus() throws Exception {
        ActivityController<Activity> controller = Host.start();
        // Keeps the first camera so the test can confirm that the resume below opens a different
        // one.
        HostCamera first = HostCamera.opened;
        click(controller.get(), R.id.btn_focus);
        assertTrue(first.hasRequestedAutoFocus());

        // A run still pending when the screen pauses does not block the next camera's runs
        controller.pause().resume();
        Host.idle();
        // Resuming opens a new camera object and previews on it.
        assertTrue(HostCamera.opened != first && HostCamera.opened.isPreviewing());
        click(controller.get(), R.id.btn_focus);
        assertTrue(HostCamera.opened.hasRequestedAutoFocus());
    }

    @Test
    public void fullScreenHidesTheControlsAndBanner() throws Exception {
        Activity activity = Host.start().get();
        click(activity, R.id.btn_full_screen);

        // Full screen hides the footer, the top-right controls and the banner. Its own button
        // stays visible, with the off icon and the show description.
        assertFalse(shown(activity, R.id.layout_footer));
        assertFalse(shown(activity, R.id.layout_top_right));
        assertFalse(((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildAt(0).isShown());
        assertTrue(shown(activity, R.id.btn_full_screen));
        assertEquals(R.drawable.ic_fullscreen_off, drawableOf(activity, R.id.btn_full_screen));
        assertEquals(activity.getString(R.string.acc_common_show_button), activity.findViewById(R.id.btn_full_screen).getContentDescription());

        // A second press brings the footer and the normal icon back.
        click(activity, R.id.btn_full_screen);
        assertTrue(shown(activity, R.id.layout_footer));
        assertEquals(R.drawable.ic_fullscreen, drawableOf(activity, R.id.btn_full_screen));
    }

    @Test
    public void rotationLockAndConfigurationChange() throws Exception {
        ActivityController<Activity> controller = Host.start();
        Activity activity = controller.get();
        // The screen starts with its orientation locked. The rotation button switches it to follow
        // the full sensor.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());

        click(activity, R.id.btn_rotation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.getRequestedOrientation());
        assertEquals(R.drawable.ic_rotation, drawableOf(activity, R.id.btn_rotation));
        assertEquals(activity.getString(R.string.desc_rotation_on), activity.findViewById(R.id.btn_rotation).getContentDescription());

        // Full screen and pause are entered before rotating. After the configuration change the
        // footer is shown again, the preview runs and the pause icon is back.
        click(activity, R.id.btn_full_screen);
        click(activity, R.id.btn_play);
        Host.frames(activity, 11);

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The display is turned 90 with the sensor at 90, so the new display orientation is (90 -
        // 90) = 0.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(android.view.Surface.ROTATION_90);
        controller.configurationChange(landscape);
        Host.idle();

        assertEquals(0, HostCamera.opened.getDisplayOrientation());
        assertTrue(shown(activity, R.id.layout_footer));
        assertTrue(HostCamera.opened.isPreviewing());
        assertEquals(R.drawable.ic_pause, drawableOf(activity, R.id.btn_play));
    }

    /** The display system's side of the loupe: a window that shows or hides. */
    @Implements(Magnifier.class)
    public static class HostMagnifier {
        /**
         * Static because each Magnifier gets its own shadow instance, and the test reads the state
         * without holding any of them.
         */
        static boolean showing;

        @Implementation
        protected void show(float sourceCenterX, float sourceCenterY, float magnifierCenterX, float magnifierCenterY) {
            showing = true;
        }

        @Implementation
        protected void dismiss() {
            showing = false;
        }
    }

    @Test
    @Config(shadows = {HostCamera.class, HostMagnifier.class})
    public void longPressThenDragShowsTheMagnifier() throws Exception {
        // Reset here because a static value carries over from earlier tests.
        HostMagnifier.showing = false;
        View texture = Host.start().get().findViewById(R.id.texture_view);
        long down = SystemClock.uptimeMillis();
        texture.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 200, 0));
        // A move at the same instant as the press is not a long press yet, so the magnifier stays
        // hidden.
        texture.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 100, 200, 0));
        assertFalse(HostMagnifier.showing);

        idleFor(1000);
        // The app times the hold with the wall clock
        Thread.sleep(350);
        long now = SystemClock.uptimeMillis();
        // After the hold, a drag shows the magnifier, and lifting the finger dismisses it.
        texture.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, 120, 220, 0));
        assertTrue(HostMagnifier.showing);

        texture.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, 120, 220, 0));
        assertFalse(HostMagnifier.showing);
    }

    @Test
    public void backInThePreviewCountsALongRunAndCloses() throws Exception {
        Activity activity = Host.start().get();
        // Advances the looper clock just past four minutes of running the preview.
        idleFor(4 * 60 * 1000 + 1000);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back from the preview finishes the activity and counts this as one app run.
        assertEquals(1, PreferenceRepository.getInstance(activity).getAppRunCount());
    }

    @Test
    public void bannerLoadsIntoItsContainerAfterInitialisation() throws Exception {
        Activity activity = Host.start().get();
        // The extra idle lets the banner's setup finish before the container is checked.
        Host.idle();
        ViewGroup container = activity.findViewById(R.id.ad_view_container);
        assertEquals(1, container.getChildCount());
        View banner = container.getChildAt(0);
        assertTrue(banner instanceof com.google.android.gms.ads.AdView);
        // The banner must fill the screen's width in pixels and have a height above zero.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, banner.getWidth());
        assertTrue(banner.getHeight() > 0);
    }
}
