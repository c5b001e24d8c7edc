/*
 * Holds the camera screen's state as LiveData: which control buttons show, button sizing, zoom and
 * pinch scale, full-screen, rotation and flash switches, and the current view mode. The
 * constructor seeds every field from PreferenceRepository and installs a preference listener that
 * refreshes the matching visibility or size field when a setting changes, so settings edits reach
 * the screen without a restart. Focus and flash buttons show only when the camera supports the
 * feature, the setting enables it and the mode is not the still view. It also owns three bitmaps,
 * freeing them on mode changes and in onCleared.
 */
package kr.co.quadalio.simplelens.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kr.co.quadalio.simplelens.repository.PreferenceRepository;

public class ScanViewModel extends ViewModel
{
    private final static String TAG = "ScanViewModel";
    public final static float    SMALL_BUTTON_SIZE    = 36f;
    public final static float    LARGE_BUTTON_SIZE    = 46f;
    public final static int      MIN_SCREEN_WIDTH     = 320;
    /**
     * A seek bar value v maps to scale (v + 10) / 10, so 0 gives 1.0 and SEEKBAR_ZOOM_MAX of 90
     * gives 10.0, the same upper bound setScaleFactor clamps to.
     */
    public final static int      SEEKBAR_SCALE_FACTOR = 10;
    public final static int      SEEKBAR_ZOOM_MAX     = 90;
    public final static int      SEEKBAR_ZOOM_STEP    = 5;
    public final static int      PERMISSIONS_REQUEST_CAMERA           = 1000;
    public final static int      PERMISSIONS_REQUEST_STORAGE          = 1001;
    public final static int      REQ_ACT_PERMISSION_SETTING_CAMERA    = 2000;
    public final static int      REQ_ACT_SETTING                      = 2001;
    public final static int      MSG_HIDE_BTN_EXTEND                  = 30;
    public final static int      STILL_FRAME_COUNT                    = 10;

    public final static int      VIEW_MODE_PREVIEW_01 = 0;
    public final static int      VIEW_MODE_PREVIEW    = 1;
    public final static int      VIEW_MODE_STILL_01   = 2;
    public final static int      VIEW_MODE_STILL_02   = 3;
    public final static int      VIEW_MODE_STILL      = 4;

    private final static String ADS_APP_ID = "ca-app-pub-0000000000000000~0000000000";

    public final static int ZOOM_MAX = 100;
    /**
     * 1000 × 60 × 4 = 240000 ms, four minutes; see addAppRunCount.
     */
    private final static long MIN_DELAY_TIME = 1000 * 60 * 4;

    /**
     * The bitmap fields are owned here: each recycle method frees one and clears its field, and
     * onCleared frees all three.
     */
    public Bitmap bitmap;

    public Bitmap saveBitmap;

    /**
     * Reset to zero whenever the mode moves to PREVIEW_01 or STILL_01.
     */
    public int stillFrameCount = 0;

    public int surfaceWidth;
    public int surfaceHeight;

    // 미캡쳐본
    public Bitmap noScaleBitmap;

    /**
     * Elapsed-realtime stamp taken at construction; the base for the four-minute check in
     * addAppRunCount.
     */
    private final MutableLiveData<Long> appStartTime = new MutableLiveData<>();

    public MutableLiveData<Boolean>  isVisibleZoomSeek         = new MutableLiveData<>();
    public MutableLiveData<Boolean>  isVisibleRotateButton     = new MutableLiveData<>();
    public MutableLiveData<Boolean>  isVisibleFullScreenButton = new MutableLiveData<>();
    public MutableLiveData<Boolean>  isVisibleCaptureButton    = new MutableLiveData<>();
    public MutableLiveData<Boolean>  isVisibleGalleryButton    = new MutableLiveData<>();
    public MutableLiveData<Boolean>  isVisibleFocusButton      = new MutableLiveData<>();
    public MutableLiveData<Boolean>  isVisiblePlayButton       = new MutableLiveData<>();
    public MutableLiveData<Boolean>  isVisibleFlashButton      = new MutableLiveData<>();
    public MutableLiveData<Boolean>  isUseSameSize             = new MutableLiveData<>();
    public MutableLiveData<ViewModeType> viewMode = new MutableLiveData<>();
    public MutableLiveData<Integer>  lastZoomVal         = new MutableLiveData<>();
    public MutableLiveData<Integer>  largeButtonSize     = new MutableLiveData<>();
    public MutableLiveData<Float>    scaleFactor         = new MutableLiveData<>();
    public MutableLiveData<Boolean>  isScaleTouch        = new MutableLiveData<>();
    public MutableLiveData<Boolean>  isFullScreen        = new MutableLiveData<>();
    public MutableLiveData<Boolean>  isEnableRotation    = new MutableLiveData<>();
    public MutableLiveData<Integer>  lastOrientation    = new MutableLiveData<>();
    public MutableLiveData<Boolean>  isFlashOn           = new MutableLiveData<>();
    public MutableLiveData<Boolean>  isSupportAutoFocus  = new MutableLiveData<>();
    public MutableLiveData<Boolean>  isSupportFlash      = new MutableLiveData<>();
    public MutableLiveData<Boolean>  isSupportZoom       = new MutableLiveData<>();
    public  MutableLiveData<Boolean> isInitAds           = new MutableLiveData<>();

    /**
     * preferenceRepository is assigned first because every getter called below reads through it;
     * support flags start true, so setIsVisibleFocusButton and setIsVisibleFlashButton show
     * buttons until the camera reports a feature missing.
     */
    public ScanViewModel(final PreferenceRepository preferenceRepository)
    {
        this.preferenceRepository = preferenceRepository;

        this.viewMode.setValue(ViewModeType.VIEW_MODE_PREVIEW);
        this.isFullScreen.setValue(false);
        this.isEnableRotation.setValue(false);
        this.isFlashOn.setValue(false);
        this.isSupportAutoFocus.setValue(true);
        this.isSupportFlash.setValue(true);
        this.isSupportZoom.setValue(true);
        this.isInitAds.setValue(false);

        // These copy persisted values; of them only the two sizing fields are refreshed later by
        // the listener below.
        this.lastZoomVal.setValue(getLastZoomVal());
        this.isUseSameSize.setValue(isUseSameSizeButton());
        this.largeButtonSize.setValue(getLargeButtonSize());
        this.lastOrientation.setValue(getLastOrientation());

        // Visibility starts straight from the settings, without the support check that
        // setIsVisibleFocusButton and setIsVisibleFlashButton apply later.
        this.isVisibleZoomSeek.setValue(isUseZoomSeek());
        this.isVisibleRotateButton.setValue(isUseRotateButton());
        this.isVisibleFullScreenButton.setValue(isUseFullScreenButton());
        this.isVisibleCaptureButton.setValue(isUseCaptureButton());
        this.isVisibleGalleryButton.setValue(isUseGalleryButton());
        this.isVisibleFlashButton.setValue(isUseFlashButton());
        this.isVisiblePlayButton.setValue(isUsePlayButton());
        this.isVisibleFocusButton.setValue(isUseFocusButton());

        this.isScaleTouch.setValue(false);
        // Pinch scale starts at the scale matching the saved zoom: a saved value of 40 gives (40 +
        // 10) / 10 = 5.0.
        this.scaleFactor.setValue((getLastZoomVal() + 10f) / SEEKBAR_SCALE_FACTOR);
        this.appStartTime.setValue(SystemClock.elapsedRealtime());
        
        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener()
        {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences pref, String key)
            {
                // Switching on a null String would throw NullPointerException, so a null key is
                // dropped first.
                if (key == null) {
                    return;
                }

                // Each listed key refreshes only its own field by re-reading the repository, and
                // keys not listed change nothing here. The focus and flash cases set visibility
                // from the setting alone, without the support or mode check.
                switch(key) {
                    case "KEY_IS_SAME_SIZE":
                        // 메인버튼 크기 다름/같음 옵션 변경
                        isUseSameSize.setValue(isUseSameSizeButton());
                        break;
                    case "KEY_LARGE_BUTTON_SIZE":
                        // 메인버튼 크기 변경
                        largeButtonSize.setValue(getLargeButtonSize());
                        break;
                    case "use_zoom_seek":
                        // 줌 SeekBar 표시 OnOff 옵션
                        isVisibleZoomSeek.setValue(isUseZoomSeek());
                        break;
                    case "KEY_USE_ROTATE_LOCK":
                        // 회전잠금 버튼 표시 OnOff 옵션
                        isVisibleRotateButton.setValue(isUseRotateButton());
                        break;
                    case "KEY_USE_EXTEND":
                        // 전체화면 버튼 표시 OnOff 옵션
                        isVisibleFullScreenButton.setValue(isUseFullScreenButton());
                        break;
                    case "KEY_USE_SAVE":
                        // 저장버튼 표시 OnOff 옵션
                        isVisibleCaptureButton.setValue(isUseCaptureButton());
                        break;
                    case "KEY_USE_GALLERY":
                        // 갤러리버튼 표시 OnOff 옵션
                        isVisibleGalleryButton.setValue(isUseGalleryButton());
                        break;
                    case "KEY_USE_FLASH":
                        // 플래시 버튼 표시 OnOff 옵션
                        isVisibleFlashButton.setValue(isUseFlashButton());
                        break;
                    case "KEY_USE_PLAY":
                        // 재생 버튼 표시 OnOff 옵션
                        isVisiblePlayButton.setValue(isUsePlayButton());
                        break;
                    case "KEY_USE_FOCUS":
                        // 포커스 버튼 표시 OnOff 옵션
                        isVisibleFocusButton.setValue(isUseFocusButton());
                        break;
                }
            }
        };
        // The listener is also kept in a field, so it stays reachable for the life of the view
        // model.
        preferenceRepository.setChangeListener(preferenceListener);
    }

    /**
     * Never returns null: falls back to VIEW_MODE_PREVIEW when the LiveData holds none.
     */
    @NonNull
    public ViewModeType getViewMode()
    {
        if (viewMode.getValue() != null) {
            return viewMode.getValue();
        } else {
            return ViewModeType.VIEW_MODE_PREVIEW;
        }
    }

    /**
     * Applies the target mode's side effects before publishing it, so observers see freed bitmaps
     * and updated buttons by the time the mode changes. PREVIEW_01 frees noScaleBitmap and
     * STILL_01 frees bitmap, both resetting stillFrameCount; PREVIEW restores focus and flash
     * buttons subject to support and settings, STILL hides them, and STILL_02 only sets the mode.
     */
    public void setViewMode(final ViewModeType viewModeType)
    {
        // The constructor sets a mode, so this guard stops changes only if the value was later set
        // to null.
        if (null == viewMode.getValue()) {
            return;
        }

        if (viewModeType == ViewModeType.VIEW_MODE_PREVIEW_01) {
            stillFrameCount = 0;
            recycleNoScaleBitmap();
        } else if (viewModeType == ViewModeType.VIEW_MODE_PREVIEW) {
            setIsVisibleFocusButton(true);
            setIsVisibleFlashButton(true);
        } else if (viewModeType == ViewModeType.VIEW_MODE_STILL_01) {
            stillFrameCount = 0;
            recycleBitmap();
        } else if (viewModeType == ViewModeType.VIEW_MODE_STILL) {
            setIsVisibleFocusButton(false);
            setIsVisibleFlashButton(false);
        }

        this.viewMode.setValue(viewModeType);
    }

    /**
     * Acts only when the value changes or is unset: persists it, publishes it and recomputes focus
     * button visibility, so repeated reports of the same support cause no repeated writes.
     */
    public void setIsSupportAutoFocus(boolean isSupport)
    {
        if (null == isSupportAutoFocus.getValue() || isSupportAutoFocus.getValue() != isSupport) {
            preferenceRepository.setSupportFocus(isSupport);
            isSupportAutoFocus.setValue(isSupport);

            setIsVisibleFocusButton(isSupport);
        }
    }

    /**
     * Hiding always wins; showing needs both camera support and the focus setting, so support true
     * with the setting off still leaves the button hidden.
     */
    public void setIsVisibleFocusButton(boolean isVisible)
    {
        if (isVisible == false) {
            isVisibleFocusButton.setValue(false);
            return;
        }

        isVisibleFocusButton.setValue((isSupportAutoFocus.getValue() != null && isSupportAutoFocus.getValue()) && isUseFocusButton());
    }

    /**
     * Same change-only rule as setIsSupportAutoFocus, applied to flash.
     */
    public void setIsSupportFlash(boolean isSupport)
    {
        if (null == isSupportFlash.getValue() || isSupportFlash.getValue() != isSupport) {
            preferenceRepository.setSupportFlash(isSupport);
            isSupportFlash.setValue(isSupport);

            setIsVisibleFlashButton(isSupport);
        }
    }

    /**
     * Same rule as setIsVisibleFocusButton: false hides, true shows only with flash support and
     * the flash setting on.
     */
    public void setIsVisibleFlashButton(boolean isVisible)
    {
        if (isVisible == false) {
            isVisibleFlashButton.setValue(false);
            return;
        }

        isVisibleFlashButton.setValue((isSupportFlash.getValue() != null && isSupportFlash.getValue()) && isUseFlashButton());
    }

    /**
     * Acts only from the two settled modes: PREVIEW goes to STILL_01 and STILL goes to PREVIEW_01;
     * a call during PREVIEW_01, STILL_01 or STILL_02 does nothing.
     */
    public void togglePlayPause()
    {
        if (getViewMode() == ViewModeType.VIEW_MODE_PREVIEW) {
            setViewMode(ViewModeType.VIEW_MODE_STILL_01);
        } else if (getViewMode() == ViewModeType.VIEW_MODE_STILL) {
            setViewMode(ViewModeType.VIEW_MODE_PREVIEW_01);
        }
    }

    /**
     * The null guard trips only if the flag was set to null, since the constructor seeds it.
     */
    public void toggleFullScreen()
    {
        if (isFullScreen.getValue() != null) {
            isFullScreen.setValue(!isFullScreen.getValue());
        }
    }

    public void setFullScreen(boolean isFull)
    {
        if (isFullScreen.getValue() != null) {
            isFullScreen.setValue(isFull);
        }
    }

    /**
     * Does nothing while flash is unsupported, leaving isFlashOn as it was; setFlashOn below does
     * not check support.
     */
    public void toggleFlash()
    {
        if (isSupportFlash.getValue() == null || !isSupportFlash.getValue()) {
            return;
        }

        if (isFlashOn.getValue() != null) {
            isFlashOn.setValue(!isFlashOn.getValue());
        }
    }

    public void setFlashOn(boolean isFlashOn)
    {
        if (this.isFlashOn.getValue() != null) {
            this.isFlashOn.setValue(isFlashOn);
        }
    }

    public void toggleRotation()
    {
        if (isEnableRotation.getValue() != null) {
            isEnableRotation.setValue(!isEnableRotation.getValue());
        }
    }

    /**
     * Multiplies the current scale by a pinch gesture's factor and clamps to 1.0 to 10.0: 4.0 ×
     * 1.5 = 6.0, 8.0 × 1.5 = 12.0 becomes 10.0, 1.5 × 0.5 = 0.75 becomes 1.0.
     */
    public void setScaleFactor(float onScaleFactor)
    {
        if (null == scaleFactor.getValue()) {
            return;
        }

        float factor = Math.max(1.0f, Math.min(scaleFactor.getValue() * onScaleFactor, SEEKBAR_SCALE_FACTOR));
        scaleFactor.setValue(factor);
    }

    /**
     * Unlike the toggles, sets the value with no null check; isScaleTouchValue reads a null value
     * as false.
     */
    public void setScaleTouch(boolean scaleTouch)
    {
        isScaleTouch.setValue(scaleTouch);
    }

    public boolean isScaleTouchValue()
    {
        return (isScaleTouch.getValue() != null && isScaleTouch.getValue());
    }

    // 도우미 함수모음
    public void    setLastZoomVal(int val)                 { this.preferenceRepository.setLastZoomVal(val); }
    /**
     * Each helper reads or writes the repository on every call; setLastZoomVal and
     * setLastOrientation only persist and leave lastZoomVal, lastOrientation and scaleFactor
     * unchanged.
     */
    public int     getLastZoomVal()                        { return this.preferenceRepository.getLastZoomVal(); }
    public int     getLastOrientation()                    { return this.preferenceRepository.getLastOrientation(); }
    public void    setLastOrientation(int orientation)     { this.preferenceRepository.setLastOrientation(orientation); }
    private boolean isUseSameSizeButton()                  { return this.preferenceRepository.isUseSameSizeButton(); }
    private int     getLargeButtonSize()                   { return this.preferenceRepository.getLargeButtonSize(); }
    public boolean isUseZoomSeek()                         { return this.preferenceRepository.isUseZoomSeek(); }
    public boolean isUseRotateButton() { return this.preferenceRepository.isUseRotateLockButton(); }
    public boolean isUseFullScreenButton()                 { return this.preferenceRepository.isUseFullScreenButton(); }
    public boolean isUseCaptureButton()                    { return this.preferenceRepository.isUseCaptureButton(); }
    public boolean isUseGalleryButton()                    { return this.preferenceRepository.isUseGalleryButton(); }
    public boolean isUseFlashButton()                      { return this.preferenceRepository.isUseFlashButton(); }
    public boolean isUsePlayButton()                       { return this.preferenceRepository.isUsePlayButton(); }
    public boolean isUseFocusButton()                      { return this.preferenceRepository.isUseFocusButton(); }
    public void    setLastUseVersion(int version)          { this.preferenceRepository.setLastUseVersion(version); }
    public int     getLastUseVersion()                     { return this.preferenceRepository.getLastUseVersion(); }
    private final PreferenceRepository preferenceRepository;
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    /**
     * Frees and clears the field only when it holds a live bitmap; a bitmap already recycled
     * elsewhere stays referenced. The bitmap must not be drawn after this.
     */
    public void recycleBitmap()
    {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void recycleSaveBitmap()
    {
        if (saveBitmap != null && !saveBitmap.isRecycled()) {
            saveBitmap.recycle();
            saveBitmap = null;
        }
    }

    public void recycleNoScaleBitmap()
    {
        if (noScaleBitmap != null && !noScaleBitmap.isRecycled()) {
            noScaleBitmap.recycle();
            noScaleBitmap = null;
        }
    }

    /**
     * Counts a run only once more than MIN_DELAY_TIME has passed since construction: a call at 3
     * minutes does nothing, one at 5 minutes adds one, and each later call adds again.
     */
    public void addAppRunCount()
    {
        if (null == appStartTime.getValue()) {
            return;
        }

        if (SystemClock.elapsedRealtime() - appStartTime.getValue() > MIN_DELAY_TIME) {
            preferenceRepository.addAppRunCount();
        }
    }

    /**
     * Frees all three bitmaps when the view model is discarded; each recycle method skips a null
     * or already recycled bitmap.
     */
    @Override
    protected void onCleared()
    {
        recycleSaveBitmap();
        recycleBitmap();
        recycleNoScaleBitmap();
        super.onCleared();
    }
}
