/*
 * Tests ScanViewModel and SettingControlViewModel directly, with no activity, on a
 * PreferenceRepository from a fresh app for each test. They cover the play and pause steps between
 * view modes, when focus and flash are shown or allowed, pinch scale limits, the minimum run
 * length that counts as a run, and the effect of control settings. Where both view models are
 * built on the same repository, a toggle on the control view model changes the scan view model's
 * values with no call on the scan view model itself.
 */
package kr.co.quadalio.simplelens.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import kr.co.quadalio.simplelens.Host;
import kr.co.quadalio.simplelens.repository.PreferenceRepository;

@RunWith(RobolectricTestRunner.class)
public class ViewModelTest {
    /**
     * A new instance for each test, from the fresh app that setUp asks Host for.
     */
    private PreferenceRepository repository;

    @Before
    public void setUp() {
        repository = PreferenceRepository.getInstance(Host.freshApp());
    }

    @Test
    public void playPauseActsOnlyFromSettledModes() {
        ScanViewModel viewModel = new ScanViewModel(repository);
        viewModel.togglePlayPause();
        assertEquals(ViewModeType.VIEW_MODE_STILL_01, viewModel.getViewMode());
        viewModel.togglePlayPause();
        assertEquals(ViewModeType.VIEW_MODE_STILL_01, viewModel.getViewMode());

        // The frame count is set by hand to show that a toggle in STILL_02 leaves both the mode
        // and the count alone.
        viewModel.stillFrameCount = 12;
        viewModel.setViewMode(ViewModeType.VIEW_MODE_STILL_02);
        viewModel.togglePlayPause();
        assertEquals(ViewModeType.VIEW_MODE_STILL_02, viewModel.getViewMode());
        assertEquals(12, viewModel.stillFrameCount);

        // In STILL both focus and flash are hidden; the toggle moves to PREVIEW_01 and clears the
        // frame count to 0.
        viewModel.setViewMode(ViewModeType.VIEW_MODE_STILL);
        assertFalse(viewModel.isVisibleFocusButton.getValue());
        assertFalse(viewModel.isVisibleFlashButton.getValue());
        viewModel.togglePlayPause();
        assertEquals(ViewModeType.VIEW_MODE_PREVIEW_01, viewModel.getViewMode());
        assertEquals(0, viewModel.stillFrameCount);
    }

    @Test
    public void previewShowsFocusAndFlashOnlyWhenSupportedAndWanted() {
        ScanViewModel viewModel = new ScanViewModel(repository);
        // The support flag is written through to the repository, as the next line checks.
        viewModel.setIsSupportFlash(false);
        assertFalse(repository.isSupportFlash());
        repository.setUseFocusButton(false);
        // In preview, flash is hidden because it is unsupported and focus because the user turned
        // its button off.
        viewModel.setViewMode(ViewModeType.VIEW_MODE_PREVIEW);
        assertFalse(viewModel.isVisibleFlashButton.getValue());
        assertFalse(viewModel.isVisibleFocusButton.getValue());

        // toggleFlash does nothing while flash is unsupported and turns it on once support is set.
        viewModel.toggleFlash();
        assertFalse(viewModel.isFlashOn.getValue());
        viewModel.setIsSupportFlash(true);
        viewModel.toggleFlash();
        assertTrue(viewModel.isFlashOn.getValue());
    }

    @Test
    public void pinchScaleIsClampedFromOneToTen() {
        // A stored zoom of 30 starts the scale at 4.0; setScaleFactor multiplies and clamps: 4 ×
        // 1.5 = 6, 6 × 3 = 18 is cut to 10, and 10 × 0.01 = 0.1 is raised to 1.
        repository.setLastZoomVal(30);
        ScanViewModel viewModel = new ScanViewModel(repository);
        assertEquals(4.0f, viewModel.scaleFactor.getValue(), 0.001f);
        viewModel.setScaleFactor(1.5f);
        assertEquals(6.0f, viewModel.scaleFactor.getValue(), 0.001f);
        viewModel.setScaleFactor(3.0f);
        assertEquals(10.0f, viewModel.scaleFactor.getValue(), 0.001f);
        viewModel.setScaleFactor(0.01f);
        assertEquals(1.0f, viewModel.scaleFactor.getValue(), 0.001f);
    }

    @Test
    public void onlyRunsOverFourMinutesAreCounted() {
        ScanViewModel viewModel = new ScanViewModel(repository);
        // Exactly four minutes on the main looper clock is not counted; one millisecond more is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        viewModel.addAppRunCount();
        assertEquals(0, repository.getAppRunCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        viewModel.addAppRunCount();
        assertEquals(1, repository.getAppRunCount());
    }

    @Test
    public void everyControlSettingReachesTheScanViewModelAtOnce() {
        ScanViewModel scan = new ScanViewModel(repository);
        SettingControlViewModel controls = new SettingControlViewModel(repository);
        // After one toggle each, none of the seven buttons is visible on the scan view model.
        controls.toggleUseFullScreenButton();
        controls.toggleUseRotateLockButton();
        controls.toggleUsePlayButton();
        controls.toggleUseGalleryButton();
        controls.toggleUseSaveButton();
        controls.toggleUseFocusButton();
        controls.toggleUseFlashButton();
        controls.setUseSameSizeButton(true);
        controls.changeLargeButtonSize(40);

        assertFalse(scan.isVisibleFullScreenButton.getValue() || scan.isVisibleRotateButton.getValue()
                || scan.isVisiblePlayButton.getValue() || scan.isVisibleGalleryButton.getValue()
                || scan.isVisibleCaptureButton.getValue() || scan.isVisibleFocusButton.getValue()
                || scan.isVisibleFlashButton.getValue());
        assertTrue(scan.isUseSameSize.getValue());
        assertEquals(40, (int) scan.largeButtonSize.getValue());
    }

    @Test
    public void controlSettingsKeepFocusAndFlashOffWithoutSupport() {
        // Focus support is cleared before the view model is built, so focus starts off.
        repository.setSupportFocus(false);
        SettingControlViewModel viewModel = new SettingControlViewModel(repository);
        assertFalse(viewModel.isUseFocus.getValue());

        // Focus cannot be turned on while unsupported, but flash is still supported and flips off
        // and then on again.
        viewModel.toggleUseFocusButton();
        assertFalse(repository.isUseFocusButton());
        viewModel.toggleUseFlashButton();
        assertFalse(repository.isUseFlashButton());
        viewModel.toggleUseFlashButton();
        assertTrue(repository.isUseFlashButton());

        // The reset restores flash to on but leaves focus off, since it is still unsupported.
        viewModel.setDefaultValue();
        assertFalse(repository.isUseFocusButton());
        assertTrue(repository.isUseFlashButton());
    }
}
