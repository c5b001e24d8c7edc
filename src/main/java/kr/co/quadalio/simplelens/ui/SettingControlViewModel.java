/*
 * Holds the settings screen's state: which camera-view buttons are enabled, whether small buttons
 * match the large size, and the large-button size. Each value is read from PreferenceRepository
 * once at construction and exposed as LiveData. Every setter writes the repository first and then
 * the LiveData, so saved state and observers stay equal. Toggles read the current value back from
 * the repository, not from the LiveData. Focus and flash can only be turned on when the repository
 * reports support for them.
 */
package kr.co.quadalio.simplelens.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kr.co.quadalio.simplelens.repository.PreferenceRepository;

public class SettingControlViewModel extends ViewModel {

    private static final String TAG = "SettingControlViewModel";

    private final PreferenceRepository preferenceRepository;

    /**
     * Support flags are read once in the constructor and not refreshed afterwards.
     */
    public boolean isSupportAutoFocus = false;
    public boolean isSupportFlash = false;
    /**
     * Size range in dp. The activity may raise buttonMaxSize on wide screens; the bar spans max
     * minus min.
     */
    public int buttonMinSize = 24;
    public int buttonMaxSize = 46;

    public MutableLiveData<Boolean> isUseRotate = new MutableLiveData<>();
    public MutableLiveData<Boolean> isUseRotateLock = new MutableLiveData<>();
    public MutableLiveData<Boolean> isUseFullScreen = new MutableLiveData<>();
    public MutableLiveData<Boolean> isUseFocus = new MutableLiveData<>();
    public MutableLiveData<Boolean> isUsePlay = new MutableLiveData<>();
    public MutableLiveData<Boolean> isUseFlash = new MutableLiveData<>();
    public MutableLiveData<Boolean> isUseGallery = new MutableLiveData<>();
    public MutableLiveData<Boolean> isUseCapture  = new MutableLiveData<>();
    public MutableLiveData<Boolean> isUseSameSize  = new MutableLiveData<>();
    public MutableLiveData<Integer> largeButtonSize   = new MutableLiveData<>();
    public MutableLiveData<Integer> largeButtonPixel   = new MutableLiveData<>();
    public MutableLiveData<Integer> smallButtonPixel  = new MutableLiveData<>();

    public SettingControlViewModel(PreferenceRepository preferenceRepository) {
        this.preferenceRepository = preferenceRepository;

        isSupportAutoFocus = isSupportFocus();
        isSupportFlash = isSupportFlash();

        isUseRotate.setValue(getUseRotate());
        isUseRotateLock.setValue(isUseRotateLockButton());
        isUseFullScreen.setValue(isUseFullScreenButton());
        // An unsupported feature is published as off even if the stored preference says on.
        isUseFocus.setValue(isUseFocusButton() && isSupportAutoFocus);
        isUseFlash.setValue(isUseFlashButton() && isSupportFlash);
        isUsePlay.setValue(isUsePlayButton());
        isUseGallery.setValue(isUseGalleryButton());
        isUseCapture.setValue(isUseCaptureButton());
        isUseSameSize.setValue(isUseSameSizeButton());
        largeButtonSize.setValue(getLargeButtonSize());
    }

    /**
     * Focus and flash default to on only when supported; size and same-size scaling are handled
     * separately, with the activity resetting the size through its seek bar.
     */
    public void setDefaultValue() {
        setUseFullScreenButton(true);
        setUseRotateLockButton(true);
        setUsePlayButton(true);
        setUseGalleryButton(true);
        setUseCaptureButton(true);

        setUseFocusButton(isSupportAutoFocus);
        setUseFlashButton(isSupportFlash);
        setUseSameSizeButton(false);
    }

    public void toggleUseFullScreenButton() {
        setUseFullScreenButton(!isUseFullScreenButton());
    }
    public void toggleUseRotateLockButton() {
        setUseRotateLockButton(!isUseRotateLockButton());
    }
    public void toggleUsePlayButton() {
        setUsePlayButton(!isUsePlayButton());
    }
    public void toggleUseGalleryButton() {
        setUseGalleryButton(!isUseGalleryButton());
    }
    public void toggleUseSaveButton() {
        setUseCaptureButton(!isUseCaptureButton());
    }
    /**
     * When focus is unsupported the result is always false, so repeated taps keep it off and keep
     * writing false.
     */
    public void toggleUseFocusButton() {
        setUseFocusButton(!isUseFocusButton() && isSupportAutoFocus);
    }
    public void toggleUseFlashButton() {
        setUseFlashButton(!isUseFlashButton() && isSupportFlash);
    }

    private boolean isSupportFocus() {
        return preferenceRepository.isSupportFocus();
    }
    private boolean isSupportFlash() {
        return preferenceRepository.isSupportFlash();
    }

    /**
     * Called on every bar change; writing largeButtonSize makes the activity's observer set the
     * bar to the same progress.
     */
    public void changeLargeButtonSize(int size) {
        setLargeButtonSize(size);
    }

    private void setUseRotate(boolean use) { preferenceRepository.setUseRotateButton(use); }
    private boolean getUseRotate() { return preferenceRepository.getUseRotateButton(); }
    /**
     * LiveData.setValue must run on the main thread, so these setters are meant to be called from
     * UI callbacks.
     */
    private void setUseRotateLockButton(boolean use) {
        preferenceRepository.setUseRotateLockButton(use);
        isUseRotateLock.setValue(use);
    }
    private boolean isUseRotateLockButton() { return preferenceRepository.isUseRotateLockButton(); }

    private void setUseFullScreenButton(boolean use) {
        preferenceRepository.setUseFullScreenButton(use);
        isUseFullScreen.setValue(use);
    }
    private boolean isUseFullScreenButton() { return preferenceRepository.isUseFullScreenButton(); }

    private void setUseFocusButton(boolean use) {
        preferenceRepository.setUseFocusButton(use);
        isUseFocus.setValue(use);
    }
    private boolean isUseFocusButton() { return preferenceRepository.isUseFocusButton(); }

    private void setUsePlayButton(boolean use) {
        preferenceRepository.setUsePlayButton(use);
        isUsePlay.setValue(use);
    }
    private boolean isUsePlayButton() { return preferenceRepository.isUsePlayButton(); }

    private void setUseFlashButton(boolean use) {
        preferenceRepository.setUseFlashButton(use);
        isUseFlash.setValue(use);
    }
    private boolean isUseFlashButton() { return preferenceRepository.isUseFlashButton(); }

    private void setUseGalleryButton(boolean use) {
        preferenceRepository.setUseGalleryButton(use);
        isUseGallery.setValue(use);
    }
    private boolean isUseGalleryButton() { return preferenceRepository.isUseGalleryButton(); }

    private void setUseCaptureButton(boolean use) {
        preferenceRepository.setUseCaptureButton(use);
        isUseCapture.setValue(use);
    }
    private boolean isUseCaptureButton() { return preferenceRepository.isUseCaptureButton(); }

    private void setLargeButtonSize(int value) {
        preferenceRepository.setLargeButtonSize(value);
        largeButtonSize.setValue(value);
    }
    private int getLargeButtonSize() { return preferenceRepository.getLargeButtonSize(); }

    /**
     * Public because the activity's switch listener calls it directly; it publishes the flag
     * before the activity re-applies the size.
     */
    public void setUseSameSizeButton(boolean use) {
        preferenceRepository.setUseSameSizeButton(use);
        isUseSameSize.setValue(use);
    }
    private boolean isUseSameSizeButton() { return preferenceRepository.isUseSameSizeButton(); }

}
