package kr.co.quadalio.simplelens.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import kr.co.quadalio.simplelens.Host;

@RunWith(RobolectricTestRunner.class)
public class PreferenceRepositoryTest {
    @Test
    public void defaultsThenStoredValuesSurviveARestartAndAreAnnouncedByKey() {
        Application app = Host.freshApp();
        PreferenceRepository repository = PreferenceRepository.getInstance(app);
        assertTrue(repository.isUseFullScreenButton() && repository.isUseRotateLockButton() && repository.isUseCaptureButton()
                && repository.isUseGalleryButton() && repository.isUseFlashButton() && repository.isUsePlayButton()
                && repository.isUseFocusButton() && repository.isUseZoomSeek());
        assertTrue(repository.isSupportFocus() && repository.isSupportFlash());
        assertFalse(repository.isUseSameSizeButton());
        assertEquals(46, repository.getLargeButtonSize());
        assertEquals(0, repository.getLastZoomVal() + repository.getAppRunCount() + repository.getErrorCount());

        List<String> keys = new ArrayList<>();
        android.content.SharedPreferences.OnSharedPreferenceChangeListener listener = (pref, key) -> keys.add(key);
        repository.setChangeListener(listener);
        repository.setUseSameSizeButton(true);
        repository.setLargeButtonSize(50);
        repository.setUseRotateLockButton(false);
        repository.setUseFullScreenButton(false);
        repository.setUseCaptureButton(false);
        repository.setUseGalleryButton(false);
        repository.setUseFlashButton(false);
        repository.setUsePlayButton(false);
        repository.setUseFocusButton(false);
        repository.setLastZoomVal(40);
        repository.addAppRunCount();
        repository.addAppRunCount();
        assertEquals(List.of("KEY_IS_SAME_SIZE", "KEY_LARGE_BUTTON_SIZE", "KEY_USE_ROTATE_LOCK", "KEY_USE_EXTEND", "KEY_USE_SAVE",
                "KEY_USE_GALLERY", "KEY_USE_FLASH", "KEY_USE_PLAY", "KEY_USE_FOCUS"), keys.subList(0, 9));

        ReflectionHelpers.setStaticField(PreferenceRepository.class, "instance", null);
        PreferenceRepository restarted = PreferenceRepository.getInstance(app);
        assertTrue(restarted.isUseSameSizeButton());
        assertEquals(50, restarted.getLargeButtonSize());
        assertFalse(restarted.getUseRotateButton());
        assertFalse(restarted.isUseFocusButton());
        assertEquals(40, restarted.getLastZoomVal());
        assertEquals(2, restarted.getAppRunCount());
    }
}
