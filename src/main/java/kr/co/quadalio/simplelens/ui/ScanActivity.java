/*
 * Drives a full-screen camera magnifier screen. A TextureView shows the live preview, with zoom
 * split between the camera's zoom steps and a digital transform, and a SurfaceView shows a frozen
 * frame that can be zoomed and saved. CameraObserver opens the camera and reports back through the
 * callback methods here. ScanViewModel holds the view mode, zoom value, bitmaps and button
 * settings, and the observers in subscribeViewModel turn these into view changes. The view mode
 * goes PREVIEW_01 → PREVIEW on play and STILL_01 → STILL_02 → STILL on pause, and
 * onSurfaceTextureUpdated ends each middle step by counting frames.
 */
package kr.co.quadalio.simplelens.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Magnifier;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.co.quadalio.simplelens.App;
import kr.co.quadalio.simplelens.R;
import kr.co.quadalio.simplelens.camera.CameraErrorType;
import kr.co.quadalio.simplelens.camera.CameraObserver;
import kr.co.quadalio.simplelens.camera.CameraObserverCallback;
import kr.co.quadalio.simplelens.databinding.ActivityScanBinding;
import kr.co.quadalio.simplelens.util.DisplayUtil;
import kr.co.quadalio.simplelens.util.ImageUtil;
import kr.co.quadalio.simplelens.util.LogUtil;
import kr.co.quadalio.simplelens.util.PackageUtil;

/**
 * The activity is its own listener for the camera callback, both surfaces, the zoom SeekBar,
 * touches, clicks and gestures, so each callback below is shared by all the views registered in
 * initLayout and initClickListener.
 */
public class ScanActivity extends AppCompatActivity implements CameraObserverCallback, TextureView.SurfaceTextureListener, ActivityCompat.OnRequestPermissionsResultCallback,
        SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback, View.OnTouchListener, View.OnClickListener, GestureDetector.OnGestureListener {
    public static final String TAG = "ScanActivity";
    /**
     * Both delays are in milliseconds for the main Handler: autofocus runs 1.5 s after the preview
     * starts or the flash turns on, and the zoom label hides 1.5 s after its last update.
     */
    private static final int TIME_REQUEST_FOCUS = 1500;
    private static final int TIME_HIDE_ZOOM_TEXT = 1500;
    /**
     * Message codes for mMainHandler; sendMessage and removeMessage find pending messages by these
     * values, so they must stay distinct from one another.
     */
    private static final int MSG_REQUEST_FOCUS = 25;
    private static final int MSG_HIDE_ZOOM_TEXT = 29;
    private static final int MSG_CHECK_CAMERA_FPS = 31;

    private CameraObserver cameraObserver;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Set when the camera reports its texture; onSurfaceTextureUpdated ignores frames while this
     * is still null.
     */
    private SurfaceTexture mSurfaceTexture;
    private final Paint mPaint = new Paint();
    private AdView adView;

    /**
     * Posts to the main looper and holds the activity only weakly, so a delayed message that
     * outlives the activity finds no activity and does nothing.
     */
    private final Handler mMainHandler = new MainHandler(this);

    /**
     * The scale detector handles pinch zoom and the gesture detector catches the long press that
     * arms the magnifier; both are fed from onTouch.
     */
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mDetector;
    private Magnifier magnifier = null;
    /**
     * Time of the last long press in ms, or 0 when none is armed; the magnifier shows only while
     * this is non-zero and more than 300 ms have passed since it was set.
     */
    private long magnifierDownTime = 0;

    /**
     * Frame-rate measurement state: a non-zero startFpsTime means frames are being counted,
     * checkFps is raised by the handler after 3 s, and cameraFps stays 0 until the first
     * measurement ends.
     */
    private boolean checkFps = false;
    private int cameraFps = 0;
    private int frameCount = 0;
    private long startFpsTime = 0;

    ActivityScanBinding binding;
    ScanViewModel viewModel;

    /**
     * Sets up in this order: window flags, layout, ViewModel, a lifecycle-bound camera observer,
     * then the camera permission request. Views and listeners are wired before the observers are
     * added, because the observers write to those views.
     */
    @SuppressLint("UnsafeRepeatingAccess")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        binding = ActivityScanBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();

        setContentView(view);

        ViewModelProvider.Factory factory = new ViewModelFactory(((App) getApplication()).getPreferenceRepository());
        viewModel = new ViewModelProvider(this, factory).get(ScanViewModel.class);

        // The observer gets this activity as its callback and is added to the lifecycle, so it
        // follows the activity's lifecycle events.
        cameraObserver = new CameraObserver(this, getLifecycle(), this);
        getLifecycle().addObserver(cameraObserver);

        // When the permission is already granted nothing happens here, and the camera opens later
        // from onSurfaceTextureAvailable.
        checkPermission(Manifest.permission.CAMERA, ScanViewModel.PERMISSIONS_REQUEST_CAMERA);

        initLayout();
        initClickListener();
        subscribeViewModel();

        // In STILL mode, Back goes through togglePlayPause and the activity stays; in any other
        // mode the run count is stored and the whole task is closed.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (viewModel.getViewMode() == ViewModeType.VIEW_MODE_STILL) {
                    viewModel.togglePlayPause();
                } else {
                    viewModel.addAppRunCount();

                    finishAffinity();
                }

            }
        });

        // Ads load only after MobileAds reports that initialization is done, through the isInitAds
        // observer.
        initAds();
    }

    /**
     * Handles configuration changes the activity receives itself. The camera orientation, surface
     * sizes and texture transform are recomputed for the new display rotation. Any mode other than
     * PREVIEW goes back to PREVIEW_01, which restarts the preview. Full screen is cleared and a
     * new banner is loaded for the new width. Nothing is done while the camera is closed, and an
     * exception is only logged, so the layout stays as it was.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int rotation = getWindowManager().getDefaultDisplay().getRotation();

        LogUtil.e(TAG, "onConfigurationChanged : " + rotation);

        try {
            if (cameraObserver != null && cameraObserver.isCameraOpened()) {
                cameraObserver.setCameraOrientation(rotation);

                Camera.Size prevSize = cameraObserver.getPreviewSize();

                if (prevSize != null) {
                    setAdjustLayout(prevSize.width, prevSize.height);
                    updateTexture();
                }

                // 회전 상태일 경우 Preview 로 변경
                if (viewModel.getViewMode() != ViewModeType.VIEW_MODE_PREVIEW) {
                    viewModel.setViewMode(ViewModeType.VIEW_MODE_PREVIEW_01);
                }

                viewModel.setFullScreen(false);

                loadAds();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "onConfigurationChanged : " + e.getMessage());
        }
    }

    /**
     * Both surfaces share onTouch. The SeekBar's max bounds every zoom value: progress p gives a
     * scale of p / 10 + 1, so progress 0 is 1.0x and progress 30 is 4.0x.
     */
    private void initLayout() {
        binding.surfaceView.getHolder().addCallback(this);
        binding.textureView.setSurfaceTextureListener(this);
        binding.textureView.setOnTouchListener(this);
        binding.surfaceView.setOnTouchListener(this);

        mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        mDetector = new GestureDetector(this, this);

        binding.seekZoom.setMax(ScanViewModel.SEEKBAR_ZOOM_MAX);
        binding.seekZoom.setOnSeekBarChangeListener(this);
    }

    /**
     * All buttons go through the single onClick, which branches on the view id.
     */
    private void initClickListener() {
        binding.btnFullScreen.setOnClickListener(this);
        binding.btnSettings.setOnClickListener(this);
        binding.btnRotation.setOnClickListener(this);
        binding.btnZoomIn.setOnClickListener(this);
        binding.btnZoomOut.setOnClickListener(this);
        binding.btnGallery.setOnClickListener(this);
        binding.btnFocus.setOnClickListener(this);
        binding.btnPlay.setOnClickListener(this);
        binding.btnFlash.setOnClickListener(this);
        binding.btnCapture.setOnClickListener(this);
    }

    /**
     * Binds each LiveData to its views. The viewMode observer is where the mode steps run, so
     * setting a mode anywhere leads to the matching prepare or change method here.
     */
    private void subscribeViewModel() {
        viewModel.viewMode.observe(this, viewModeType -> {
            LogUtil.e(TAG, "subscribeViewModel : viewMode = " + viewModeType);

            switch (viewModeType) {
                // Entering play restarts the preview behind the loading view;
                // onSurfaceTextureUpdated moves on to PREVIEW once enough frames have arrived.
                case VIEW_MODE_PREVIEW_01:
                    preparePlayMode();
                    binding.btnPlay.setImageResource(R.drawable.ic_pause);
                    binding.btnPlay.setContentDescription(getString(R.string.desc_pause));
                    break;
                case VIEW_MODE_PREVIEW:
                    // Preview 진입 시 Loading View 숨김
                    binding.middleView.setVisibility(View.GONE);

                    // Magnifier 설정
                    setMagnifier(binding.textureView);
                    break;

                // Entering pause: preparePauseMode copies the current frame and switches to
                // STILL_02, and STILL then comes from the frame counter.
                case VIEW_MODE_STILL_01:
                    preparePauseMode();
                    binding.btnPlay.setImageResource(R.drawable.ic_play);
                    binding.btnPlay.setContentDescription(getString(R.string.desc_play));
                    break;
                case VIEW_MODE_STILL:
                    changedPause();
                    break;
            }
        });

        // Each flag shows its button or removes it with GONE, so the button takes no space in the
        // layout.
        viewModel.isVisibleFullScreenButton.observe(this, val -> binding.btnFullScreen.setVisibility(val ? View.VISIBLE : View.GONE));
        viewModel.isVisibleRotateButton.observe(this, val -> binding.btnRotation.setVisibility(val ? View.VISIBLE : View.GONE));
        viewModel.isVisibleGalleryButton.observe(this, val -> binding.btnGallery.setVisibility(val ? View.VISIBLE : View.GONE));
        viewModel.isVisibleFocusButton.observe(this, val -> binding.btnFocus.setVisibility(val ? View.VISIBLE : View.GONE));
        viewModel.isVisiblePlayButton.observe(this, val -> binding.btnPlay.setVisibility(val ? View.VISIBLE : View.GONE));
        viewModel.isVisibleCaptureButton.observe(this, val -> binding.btnCapture.setVisibility(val ? View.VISIBLE : View.GONE));
        viewModel.isVisibleFlashButton.observe(this, val -> binding.btnFlash.setVisibility(val ? View.VISIBLE : View.GONE));
        viewModel.largeButtonSize.observe(this, this::changeButtonSize);
        // A change to the same-size option resizes the buttons using the current large size,
        // because changeButtonSize reads this option itself.
        viewModel.isUseSameSize.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (viewModel.largeButtonSize.getValue() != null) {
                    changeButtonSize(viewModel.largeButtonSize.getValue());
                }
            }
        });
        viewModel.isEnableRotation.observe(this, this::changeRotationLockStatus);
        viewModel.isFlashOn.observe(this, this::changeFlashStatus);
        viewModel.isFullScreen.observe(this, this::changeFullScreenStatus);
        viewModel.lastOrientation.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer ori) {

            }
        });
        // The check skips setProgress with an unchanged value; a changed value runs
        // onProgressChanged, which writes lastZoomVal back.
        viewModel.lastZoomVal.observe(this, val -> {
            if(binding.seekZoom.getProgress() != val) {
                binding.seekZoom.setProgress(val);
            }
        });
        // Maps a pinch scale factor onto SeekBar progress. Factors below 1 give 0, and the SeekBar
        // caps values above its max. A changed progress goes through onProgressChanged just like a
        // drag.
        viewModel.scaleFactor.observe(this, new Observer<Float>() {
            @Override
            public void onChanged(Float aFloat) {
                int progress = Math.max(0, (int) ((aFloat - 1) * ScanViewModel.SEEKBAR_SCALE_FACTOR));

                if (binding.seekZoom.getProgress() != progress) {
                    binding.seekZoom.setProgress(progress);
                }
            }
        });
        // When a pinch starts, the long-press magnifier is disarmed and hidden so the two gestures
        // don't overlap.
        viewModel.isScaleTouch.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    magnifierDownTime = 0;

                    if (magnifier != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        magnifier.dismiss();
                    }
                }
            }
        });
        viewModel.isInitAds.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    loadAds();
                }
            }
        });
    }

    /**
     * Feature support is stored first, so the buttons can react even when the texture isn't ready.
     * If the TextureView has no surface yet, onSurfaceTextureAvailable attaches it later through
     * its isPreviewTexture check.
     */
    @Override
    public void onCameraOpened() {
        LogUtil.e(TAG, "onCameraOpened : ");

        viewModel.setIsSupportAutoFocus(cameraObserver.isSupportAutoFocus());
        viewModel.setIsSupportFlash(cameraObserver.isSupportFlash());

        if (binding == null || binding.textureView.getSurfaceTexture() == null) {
            LogUtil.e(TAG, "onCameraOpened surface is null");

            return;
        }

        cameraObserver.setPreviewTexture(binding.textureView.getSurfaceTexture());
    }

    /**
     * Every error type other than PREVIEW_ERROR shows the camera-open message.
     */
    @Override
    public void onCameraError(CameraErrorType errorType) {
        LogUtil.e(TAG, "onCameraError : errorType = " + errorType);

        int resourceId = R.string.error_camera_open;

        switch (errorType) {
            case PREVIEW_ERROR:
                resourceId = R.string.error_camera_preview;
                break;
            default:
                break;
        }

        Toast.makeText(this, resourceId, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs once the camera has its texture. Camera parameters are set from the display rotation
     * and pixel size, both views are sized to the chosen preview size, and the zoom transform is
     * applied. The preview, the 3 s frame-rate measurement and the magnifier start here only in
     * PREVIEW mode. With no preview size the method stops before changing the layout.
     */
    @Override
    public void onCameraTextureAvailable(SurfaceTexture surface) {
        LogUtil.w(TAG, "onCameraTextureAvailable : ");

        mSurfaceTexture = surface;

        WindowManager windowManager = getWindowManager();

        int rotation = windowManager.getDefaultDisplay().getRotation();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        cameraObserver.setCameraParams(rotation, width, height);

        Camera.Size prevSize = cameraObserver.getPreviewSize();

        if (prevSize == null) {
            LogUtil.w(TAG, "onCameraTextureAvailable : prevSize is null");
            return;
        }

        setAdjustLayout(prevSize.width, prevSize.height);
        updateTexture();

        if (viewModel.getViewMode() == ViewModeType.VIEW_MODE_PREVIEW) {
            startPreview();
            checkCameraFps();

            // Magnifier 설정
            setMagnifier(binding.textureView);
        }
    }

    /**
     * Computes the covering size first, then applies it to both views.
     */
    private void setAdjustLayout(int prevWidth, int prevHeight) {
        setOptimizeSurfaceSize(prevWidth, prevHeight);
        updateSurfaceSize();
    }

    /**
     * Sizes the surfaces to cover the screen while keeping the preview's aspect ratio. Long and
     * short sides are compared, so the result doesn't depend on orientation, and the size grows
     * only when the preview is smaller than the screen on either side. Example: a 1280x720 preview
     * on a 1080x2340 portrait screen gives scale max(2340/1280, 1080/720) = 1.828125. The surface
     * becomes 1316x2340, centred, so the extra width falls outside the screen.
     */
    private void setOptimizeSurfaceSize(int prevWidth, int prevHeight) {
        LogUtil.e(TAG, "setOptimizeSurfaceSize : prevWidth = " + prevWidth + ", prevHeight = " + prevHeight);

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

        // The screen size is the default, and it stays when the preview size is not positive.
        viewModel.surfaceWidth = size.x;
        viewModel.surfaceHeight = size.y;

        if (prevWidth > 0 && prevHeight > 0) {
            int imageLong, imageShort, screenLong, screenShort;

            if (prevHeight > prevWidth) {
                imageLong = prevHeight;
                imageShort = prevWidth;
            } else {
                imageLong = prevWidth;
                imageShort = prevHeight;
            }

            if (size.x > size.y) {
                screenLong = size.x;
                screenShort = size.y;
            } else {
                screenLong = size.y;
                screenShort = size.x;
            }

            // The larger of the two ratios makes both sides at least as long as the screen's.
            if (imageLong < screenLong || imageShort < screenShort) {
                float fScale = Math.max((float) screenLong / (float) imageLong, (float) screenShort / (float) imageShort);

                imageLong = (int) (imageLong * fScale);
                imageShort = (int) (imageShort * fScale);
            }

            LogUtil.e(TAG, "setOptimizeSurfaceSize imageLong = " + imageLong + ", imageShort = " + imageShort);

            if (size.x > size.y) {
                viewModel.surfaceWidth = imageLong;
                viewModel.surfaceHeight = imageShort;
            } else {
                viewModel.surfaceWidth = imageShort;
                viewModel.surfaceHeight = imageLong;
            }
        }
    }

    /**
     * Applies the stored size to both views, centred, so the frozen frame lines up with the live
     * preview. Nothing changes until the camera is open and has a preview size.
     */
    private void updateSurfaceSize() {
        if (cameraObserver == null || !cameraObserver.isCameraOpened() || cameraObserver.getPreviewSize() == null) return;

        FrameLayout.LayoutParams textureParams = (FrameLayout.LayoutParams) binding.textureView.getLayoutParams();

        textureParams.width = viewModel.surfaceWidth;
        textureParams.height = viewModel.surfaceHeight;
        textureParams.gravity = Gravity.CENTER;

        LogUtil.e(TAG, "setOptimizeSurfaceSize surfaceWidth = " + viewModel.surfaceWidth + ", surfaceHeight = " + viewModel.surfaceHeight);

        FrameLayout.LayoutParams surfaceParams = (FrameLayout.LayoutParams) binding.surfaceView.getLayoutParams();

        surfaceParams.width = viewModel.surfaceWidth;
        surfaceParams.height = viewModel.surfaceHeight;
        surfaceParams.gravity = Gravity.CENTER;

        binding.textureView.setLayoutParams(textureParams);
        binding.surfaceView.setLayoutParams(surfaceParams);
    }

    /**
     * Restarts the frame-rate count and replaces any pending check. 3 s later the handler raises
     * checkFps, and the next frame computes the rate.
     */
    private void checkCameraFps() {
        frameCount = 0;
        checkFps = false;
        startFpsTime = System.currentTimeMillis();

        sendMessage(MSG_CHECK_CAMERA_FPS, 3000, true);
    }

    /**
     * The first time the texture exists, this opens the camera if permission is granted. If the
     * camera opened earlier without a texture, the texture is attached now.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        LogUtil.e(TAG, "onSurfaceTextureAvailable " + width + " x " + height);

        if (cameraObserver.isCameraOpened() == false) {
            LogUtil.e(TAG, "onSurfaceTextureAvailable : camera not opened");

            if (isGrantedPermission(Manifest.permission.CAMERA)) {
                cameraObserver.initializeCamera();
            }
        } else if (cameraObserver.isPreviewTexture() == false) {
            LogUtil.e(TAG, "onSurfaceTextureAvailable : not set texture");

            cameraObserver.setPreviewTexture(surfaceTexture);
        }
    }

    /**
     * Reapplies the zoom transform for the new texture size.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (isActivityFinishing()) {
            LogUtil.w(TAG, "onSurfaceTextureSizeChanged : finishing");
            return;
        }
        LogUtil.e(TAG, "onSurfaceTextureSizeChanged " + width + " x " + height);

        updateTexture();
    }

    /**
     * Stops the camera. Returning true lets the framework release the SurfaceTexture, so a new one
     * arrives through onSurfaceTextureAvailable.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        LogUtil.e(TAG, "onSurfaceTextureDestroyed ");

        cameraObserver.stopCamera();

        return true;
    }

    /**
     * Called for each new preview frame, with two jobs: counting frames for the frame-rate
     * measurement and ending the two waiting modes. STILL_02 counts only while the camera zoom is
     * at index 0, so changedPause takes noScaleBitmap from an unzoomed frame. PREVIEW_01 keeps the
     * loading view up until the restarted preview has drawn enough frames.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        if (isActivityFinishing() || !cameraObserver.isCameraOpened() || mSurfaceTexture == null) return;

        if (startFpsTime > 0) {
            frameCount++;

            if (checkFps == true) {
                checkFps = false;

                // Example: 92 frames in 3.05 s gives (int)(92 / 3.05) = 30 fps.
                float delay = (System.currentTimeMillis() - startFpsTime)/1000.0f;

                cameraFps = (int) (frameCount / delay);

                LogUtil.e(TAG, "onSurfaceTextureUpdated : delay = " + delay + ", frameCount = " + frameCount + ", cameraFps = " + cameraFps);

                // Zero stops the counting until checkCameraFps runs again.
                startFpsTime = 0;
                frameCount = 0;
            }
        }

        if (viewModel.getViewMode() == ViewModeType.VIEW_MODE_STILL_02) {
            if (cameraObserver.getZoomIndex() == 0) {
                viewModel.stillFrameCount++;

                // The wait is half a second of frames, but at least STILL_FRAME_COUNT (10). For
                // example, 30 fps gives max(10, 15) = 15 frames. cameraFps stays 0 until measured,
                // so the wait starts at 10 frames.
                int limitFrame = Math.max(ScanViewModel.STILL_FRAME_COUNT, cameraFps / 2);

                if (viewModel.stillFrameCount > limitFrame) {
                    viewModel.setViewMode(ViewModeType.VIEW_MODE_STILL);
                }
            }
        } else if (viewModel.getViewMode() == ViewModeType.VIEW_MODE_PREVIEW_01) {
            viewModel.stillFrameCount++;

            // Same threshold as the still wait: half a second of frames, and at least
            // STILL_FRAME_COUNT.
            int limitFrame = Math.max(ScanViewModel.STILL_FRAME_COUNT, cameraFps / 2);

            if (viewModel.stillFrameCount > limitFrame) {
                viewModel.setViewMode(ViewModeType.VIEW_MODE_PREVIEW);
            }
        }
    }

    /**
     * The SurfaceView holder is kept only while its surface exists. In STILL mode the frozen frame
     * is drawn again, because the new surface would otherwise be blank.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        LogUtil.e(TAG, "surfaceCreated ");

        if (isActivityFinishing()) return;

        mSurfaceHolder = surfaceHolder;

        LogUtil.e(TAG, "surfaceCreated : " + viewModel.getViewMode());

        if (viewModel.getViewMode() == ViewModeType.VIEW_MODE_STILL) {
            updateSurfaceView();
        }
    }

    /**
     * Redraws the frozen frame at the new size in STILL mode.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        LogUtil.e(TAG, "surfaceChanged " + width + " x " + height);

        if (viewModel.getViewMode() == ViewModeType.VIEW_MODE_STILL) {
            if (viewModel.bitmap != null) {
                LogUtil.d(TAG, "surfaceChanged : updateSurfaceView");
                updateSurfaceView();
            }
        }
    }

    /**
     * A null holder makes the drawing methods return early instead of locking a surface that is
     * gone.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        LogUtil.e(TAG, "surfaceDestroyed");
        mSurfaceHolder = null;
    }

    /**
     * Hides the frozen SurfaceView behind the loading view, restarts the camera preview with the
     * current zoom and shows the ads again.
     */
    private void preparePlayMode() {
        binding.middleView.setVisibility(View.VISIBLE);
        binding.surfaceView.setVisibility(View.INVISIBLE);
        binding.textureView.invalidate();

        updateTexture();

        startPreview();

        changeAdsVisibility(true);
    }

    /**
     * First pause step. It copies the texture frame as shown, zoom included, into bitmap. It then
     * resets the camera to its first zoom step of at least 1.0x and the texture transform to 1.0x.
     * The mode becomes STILL_02, whose frame wait lets the camera settle at that zoom before
     * changedPause takes the unzoomed frame. The bitmap is created once at the texture's current
     * size and then reused.
     */
    private void preparePauseMode() {
        LogUtil.e(TAG, "preparePause : textureView = " + binding.textureView.getWidth() + " x " + binding.textureView.getHeight());
        LogUtil.e(TAG, "preparePause : surfaceView = " + binding.surfaceView.getWidth() + " x " + binding.surfaceView.getHeight());

        if (viewModel.bitmap == null) {
            viewModel.bitmap = Bitmap.createBitmap(binding.textureView.getWidth(), binding.textureView.getHeight(), Bitmap.Config.ARGB_8888);
        }

        if (viewModel.bitmap != null) {
            changeAdsVisibility(false);

            binding.middleView.setVisibility(View.VISIBLE);
            // getBitmap fills the existing bitmap, scaled to the bitmap's size.
            binding.textureView.getBitmap(viewModel.bitmap);

            Matrix matrix = binding.textureView.getMatrix();

            // Camera zoom ratios are in hundredths, so 100 means 1.0x; the first entry at or above
            // 100 is used.
            if (cameraObserver.isSupportZoom()) {
                List<Integer> list = cameraObserver.getZoomList();
                for (int i = 0; i < list.size(); i++) {

                    float fScale = list.get(i) / 100.0f;

                    if (1.f <= fScale) {
                        cameraObserver.setZoom(i);
                        binding.textureView.setTransform(zoomTo(matrix, 1.f));
                        break;
                    }
                }
            } else {
                binding.textureView.setTransform(zoomTo(matrix, 1.f));
            }

            viewModel.setViewMode(ViewModeType.VIEW_MODE_STILL_02);

            Matrix transMatrix = new Matrix();
            binding.textureView.getTransform(transMatrix);

            float[] matrixValues = new float[9];
            transMatrix.getValues(matrixValues);

            LogUtil.e(TAG, "preparePause : fPreScaleX = " + matrixValues[Matrix.MSCALE_X] + ", " + matrixValues[Matrix.MSCALE_Y]);
        }
    }

    /**
     * Final pause step. It copies the unzoomed frame into noScaleBitmap, turns the flash off,
     * stops the preview and shows the SurfaceView with the magnifier attached to it. Once the
     * surface is visible, surfaceCreated draws bitmap through updateSurfaceView. Later zoom
     * changes redraw from noScaleBitmap through setSurfaceZoom.
     */
    private void changedPause() {
        LogUtil.e(TAG, "changedPause : textureView = " + binding.textureView.getWidth() + " x " + binding.textureView.getHeight());
        if (adView != null) {
            LogUtil.e(TAG, "changedPause : adview size = " + binding.adViewContainer.getWidth() + " x " + binding.adViewContainer.getHeight());
        }

        if (viewModel.noScaleBitmap == null) {
            viewModel.noScaleBitmap = Bitmap.createBitmap(binding.textureView.getWidth(), binding.textureView.getHeight(), Bitmap.Config.ARGB_8888);
        }

        if (viewModel.noScaleBitmap != null) {
            binding.textureView.getBitmap(viewModel.noScaleBitmap);

            viewModel.setFlashOn(false);

            stopPreview();

            binding.surfaceView.setVisibility(View.VISIBLE);
            binding.middleView.setVisibility(View.GONE);

            binding.textureView.invalidate();

            // Magnifier 설정
            setMagnifier(binding.surfaceView);
        }
    }

    /**
     * Splits the requested zoom between the camera and the texture transform. Within the camera's
     * range, the first zoom step at or above the request is used and the transform stays 1.0x.
     * Example: with ratios 100, 120 and 150, a 1.3x request picks the 150 step. Beyond the range
     * the camera goes to its maximum and the transform adds the rest: progress 50 asks for 6.0x,
     * and with a 4.0x maximum the texture is scaled by 1.5x. STILL_01 and STILL_02 keep their 1.0x
     * setup.
     */
    private void updateTexture() {
        if (isActivityFinishing()) return;

        float fScale = binding.seekZoom.getProgress() / 10.f + 1.f;

        if (viewModel.getViewMode() == ViewModeType.VIEW_MODE_PREVIEW_01 ||
                viewModel.getViewMode() == ViewModeType.VIEW_MODE_PREVIEW ||
                viewModel.getViewMode() == ViewModeType.VIEW_MODE_STILL) {

            Matrix matrix = binding.textureView.getMatrix();

            if (cameraObserver.isSupportZoom()) {
                if (fScale <= cameraObserver.getCameraMaxZoom()) {
                    List<Integer> list = cameraObserver.getZoomList();
                    for (int i = 0; i < list.size(); i++) {

                        if (fScale <= list.get(i) / 100.0f) {
                            cameraObserver.setZoom(i);

                            binding.textureView.setTransform(zoomTo(matrix, 1.0f));

                            break;
                        }
                    }
                } else {
                    cameraObserver.setMaxZoom();

                    fScale = fScale / cameraObserver.getCameraMaxZoom();
                    binding.textureView.setTransform(zoomTo(matrix, fScale));
                }
            } else {
                binding.textureView.setTransform(zoomTo(matrix, fScale));
            }
        }

        if (viewModel.getViewMode() == ViewModeType.VIEW_MODE_STILL) {
            setSurfaceZoom(binding.seekZoom.getProgress());
        }
    }

    /**
     * Draws the unzoomed frozen frame scaled around the SurfaceView centre, so progress 20 draws
     * it at 3.0x, and then shows the zoom label. CLEAR mode wipes the canvas to transparent
     * whatever colour is passed. The canvas is posted only if it was locked, so a failed lock
     * skips drawing but still updates the label.
     */
    public synchronized void setSurfaceZoom(int progress) {
        Log.d(TAG, "setSurfaceZoom : " + progress);

        if (isActivityFinishing() || mSurfaceHolder == null || viewModel.noScaleBitmap == null) {
            return;
        }

        float fScale = progress / 10.f + 1.f;
        Canvas canvas = null;

        try {
            canvas = mSurfaceHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                canvas.scale(fScale,fScale, binding.surfaceView.getWidth() / 2.f, binding.surfaceView.getHeight() / 2.f);
                canvas.drawBitmap(viewModel.noScaleBitmap,0,0, mPaint);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "lock exception : " + e.getMessage());
        } finally {
            if (canvas != null) {
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            }
        }

        displayZoomText(fScale);
    }

    /**
     * Draws bitmap, the frame captured with camera zoom and transform already applied, so only the
     * zoom beyond the camera's maximum is added here. With a 4.0x maximum, a 6.0x request scales
     * the canvas by 1.5x, and a request at or below 4.0x draws the frame unscaled. Errors when
     * locking or unlocking the canvas are only logged.
     */
    public void updateSurfaceView() {
        LogUtil.e(TAG, "updateSurfaceView");

        if (isActivityFinishing()) return;
        if (mSurfaceHolder == null) return;
        if (viewModel.bitmap == null) return;

        float fScale = binding.seekZoom.getProgress() / 10.f + 1.f;

        Canvas canvas = null;

        try {
            synchronized (mSurfaceHolder) {
                mPaint.reset();
                mPaint.setAntiAlias(true);

                canvas = mSurfaceHolder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    float maxZoom = cameraObserver.getCameraMaxZoom();
                    if (fScale > maxZoom) {
                        fScale = fScale / maxZoom;
                        canvas.scale(fScale, fScale, binding.surfaceView.getWidth() / 2.f, binding.surfaceView.getHeight() / 2.f);
                    }

                    canvas.drawBitmap(viewModel.bitmap, 0, 0, mPaint);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "lock exception : " + e.getMessage());
        } finally {
            if (canvas != null) {
                try {
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    LogUtil.e(TAG, "unlockCanvasAndPost : " + e.getMessage());
                }
            }
        }
    }

    /**
     * Builds a new matrix from the values of the given one. Both scale entries are set to fScale,
     * and the translation is chosen so the scaling happens about the screen centre; at or below
     * 1.0 the translation is zero. Example: on a 1080-pixel-wide screen, fScale 2.0 gives a
     * horizontal translation of -(2 - 1) * 540 = -540.
     */
    public Matrix zoomTo(Matrix matrix, float fScale) {
        float[] matrixValues = new float[9];
        float[] curValues = new float[9];
        matrix.getValues(matrixValues);
        float curScaleX = curValues[Matrix.MSCALE_X];
        float curScaleY = curValues[Matrix.MSCALE_Y];
        float curTransX = curValues[Matrix.MTRANS_X];
        float curTransY = curValues[Matrix.MTRANS_Y];

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        float focusX = screenWidth / 2.f;
        float focusY = screenHeight / 2.f;

        if (curScaleX != 1.f && curTransX != 0) {
            focusX = Math.abs(curTransX) / (curScaleX - 1);
        }

        if (curScaleY != 1.f && curTransY != 0) {
            focusY = Math.abs(curTransY) / (curScaleY - 1);
        }

        matrixValues[Matrix.MSCALE_X] = fScale;
        matrixValues[Matrix.MSCALE_Y] = fScale;

        if (fScale <= 1.f) {
            matrixValues[Matrix.MTRANS_X]  = 0;
        } else {
            matrixValues[Matrix.MTRANS_X] = - (fScale - 1) * focusX;
        }

        if (fScale <= 1.f) {
            matrixValues[Matrix.MTRANS_Y] = 0;
        } else {
            matrixValues[Matrix.MTRANS_Y] = -((fScale - 1) * focusY);
        }

        Matrix newMatrix = new Matrix();
        newMatrix.setValues(matrixValues);

        return newMatrix;
    }

    /**
     * Toggle buttons only change ViewModel state and leave the view updates to the observers;
     * zoom, gallery, focus and capture act directly.
     */
    @Override
    public void onClick(View view) {
        if (isActivityFinishing()) return;

        int id = view.getId();

        if (id == R.id.btn_settings) {
            try {
                Intent intent = new Intent(this, SettingsActivity.class);

                startActivityForResult(intent, ScanViewModel.REQ_ACT_SETTING);
            } catch (Exception e) {
                LogUtil.e(TAG, "onClickSettings" + e.getMessage());
            }
        } else if (id == R.id.btn_full_screen) {
            viewModel.toggleFullScreen();
        } else if (id == R.id.btn_play) {
            viewModel.togglePlayPause();
        } else if (id == R.id.btn_rotation) {
            viewModel.toggleRotation();
        } else if (id == R.id.btn_flash) {
            viewModel.toggleFlash();
        } else if (id == R.id.btn_zoom_in) {
            onClickZoomButton(true);
        } else if (id == R.id.btn_zoom_out) {
            onClickZoomButton(false);
        } else if (id == R.id.btn_gallery) {
            PackageUtil.moveToGallery(this);
        } else if (id == R.id.btn_focus) {
            startAutoFocus();
        } else if (id == R.id.btn_capture) {
            // Before Android 10, saving needs storage permission. Without it the permission is
            // requested and this tap saves nothing, so the user must tap again.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                int ret = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (ret != PackageManager.PERMISSION_GRANTED) {
                    checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, ScanViewModel.PERMISSIONS_REQUEST_STORAGE);
                    return;
                }
            }

            saveBitmap();
        }
    }

    /**
     * Moves the SeekBar by SEEKBAR_ZOOM_STEP, clamped to 0..SEEKBAR_ZOOM_MAX. setProgress then
     * runs onProgressChanged, which does the zooming. A tap at either end is ignored.
     */
    private void onClickZoomButton(boolean isZoomIn) {
        int val = 0;

        if (isZoomIn) {
            int progress = binding.seekZoom.getProgress();

            if (progress == ScanViewModel.SEEKBAR_ZOOM_MAX) {
                return;
            }

            val = progress + ScanViewModel.SEEKBAR_ZOOM_STEP;
            val = Math.min(val, ScanViewModel.SEEKBAR_ZOOM_MAX);

            binding.seekZoom.setProgress(val);
        } else {
            int progress = binding.seekZoom.getProgress();

            if (progress == 0) {
                return;
            }

            val = progress - ScanViewModel.SEEKBAR_ZOOM_STEP;
            val = Math.max(val, 0);
            binding.seekZoom.setProgress(val);
        }
    }

    /**
     * The large size in dp goes to the five main buttons. The five small buttons get either the
     * same size or a size scaled by SMALL_BUTTON_SIZE / LARGE_BUTTON_SIZE. A size of zero or less
     * is ignored. On screens narrower than MIN_SCREEN_WIDTH dp, the chain headed by the gallery
     * button switches to spread-inside, which places its end buttons at the chain's edges.
     */
    private void changeButtonSize(int size) {
        if (size <= 0) {
            return;
        }

        int sizePx = DisplayUtil.dpToPx(size);

        int smallSizePx;
        if (viewModel.isUseSameSize.getValue() != null && viewModel.isUseSameSize.getValue()) {
            smallSizePx = sizePx;
        } else {
            smallSizePx = DisplayUtil.dpToPx((int) (size / ScanViewModel.LARGE_BUTTON_SIZE * ScanViewModel.SMALL_BUTTON_SIZE));
        }

        changeViewSize(sizePx, binding.btnGallery);
        changeViewSize(sizePx, binding.btnFlash);
        changeViewSize(sizePx, binding.btnPlay);
        changeViewSize(sizePx, binding.btnFocus);
        changeViewSize(sizePx, binding.btnCapture);

        changeViewSize(smallSizePx, binding.btnZoomIn);
        changeViewSize(smallSizePx, binding.btnZoomOut);
        changeViewSize(smallSizePx, binding.btnFullScreen);
        changeViewSize(smallSizePx, binding.btnRotation);
        changeViewSize(smallSizePx, binding.btnSettings);

        int screenWidth = DisplayUtil.getScreenWidthDp(this);
        if (screenWidth < ScanViewModel.MIN_SCREEN_WIDTH) {
            ConstraintSet constraintSet = new ConstraintSet();
            ConstraintLayout constraintLayout = findViewById(R.id.layout_control);
            constraintSet.clone(constraintLayout);
            constraintSet.setHorizontalChainStyle(R.id.btn_gallery, ConstraintSet.CHAIN_SPREAD_INSIDE);
            constraintSet.applyTo(constraintLayout);
        }
    }

    /**
     * Sets width and height to the same value, so each resized button is square; a view without
     * layout params is left alone.
     */
    private void changeViewSize(int size, View view) {
        if (size < 0 || view == null) {
            return;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = size;
            params.height = size;

            view.setLayoutParams(params);
        }
    }

    /**
     * Unlocked follows the sensor in all four orientations; locked keeps the current orientation.
     */
    private void changeRotationLockStatus(boolean isEnableRotation) {
        if (isEnableRotation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

            binding.btnRotation.setImageResource(R.drawable.ic_rotation);
            binding.btnRotation.setContentDescription(getString(R.string.desc_rotation_on));
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

            binding.btnRotation.setImageResource(R.drawable.ic_rotation_lock);
            binding.btnRotation.setContentDescription(getString(R.string.desc_rotation_off));
        }
    }

    /**
     * The content description names the action the next tap performs, so it reads "off" while the
     * flash is on. Turning the flash on schedules an autofocus 1.5 s later without clearing one
     * already pending.
     */
    private void changeFlashStatus(boolean isFlashEnable) {
        cameraObserver.setFlash(isFlashEnable);

        if (isFlashEnable) {
            binding.btnFlash.setImageResource(R.drawable.ic_flash_on);
            binding.btnFlash.setContentDescription(getString(R.string.acc_common_flash_off));

            sendMessage(MSG_REQUEST_FOCUS, TIME_REQUEST_FOCUS, false);
        } else {
            binding.btnFlash.setImageResource(R.drawable.ic_flash_off);
            binding.btnFlash.setContentDescription(getString(R.string.acc_common_flash_on));
        }
    }

    /**
     * Full screen hides the ads, the footer and the top-right buttons; leaving full screen brings
     * them back.
     */
    private void changeFullScreenStatus(boolean isFullScreen) {
        if (isFullScreen) {
            changeAdsVisibility(false);

            binding.layoutFooter.setVisibility(View.GONE);
            binding.layoutTopRight.setVisibility(View.GONE);

            binding.btnFullScreen.setImageResource(R.drawable.ic_fullscreen_off);
            binding.btnFullScreen.setContentDescription(getString(R.string.acc_common_show_button));
        } else {
            changeAdsVisibility(true);

            binding.layoutTopRight.setVisibility(View.VISIBLE);
            binding.layoutFooter.setVisibility(View.VISIBLE);

            binding.btnFullScreen.setImageResource(R.drawable.ic_fullscreen);
            binding.btnFullScreen.setContentDescription(getString(R.string.acc_common_hide_button));
        }
    }

    /**
     * Ads stay hidden in STILL mode even when asked to show.
     */
    private void changeAdsVisibility(boolean isVisible) {
        if (adView != null) {
            adView.setVisibility(isVisible && viewModel.getViewMode() != ViewModeType.VIEW_MODE_STILL ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Drops any pending autofocus when the activity pauses.
     */
    @Override
    public void onPause() {
        super.onPause();

        mMainHandler.removeMessages(MSG_REQUEST_FOCUS);
    }

    /**
     * Stores the zoom progress in the ViewModel and cancels pending autofocus and zoom-label
     * messages.
     */
    @Override
    public void onStop() {
        viewModel.setLastZoomVal(binding.seekZoom.getProgress());

        mMainHandler.removeMessages(MSG_REQUEST_FOCUS);
        mMainHandler.removeMessages(MSG_HIDE_ZOOM_TEXT);

        super.onStop();
    }

    /**
     * The banner is destroyed together with the activity; an error while doing so is only logged.
     */
    @Override
    public void onDestroy() {
        removeMessage(MSG_HIDE_ZOOM_TEXT);

        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "mAdView.destroy " + e.getMessage());
        }

        super.onDestroy();
    }

    /**
     * Handles user drags and every setProgress call in the same way, whether from the buttons, a
     * pinch or a restored value: it shows the scale, stores the progress and applies the zoom.
     * Example: progress 25 shows "3.5".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (isActivityFinishing()) return;

        float fScale = progress / 10.f + 1.f;

        showZoomText(fScale);

        viewModel.setLastZoomVal(progress);

        updateTexture();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Touches go first to the gesture detector, which arms the magnifier on a long press; an event
     * it reports as handled ends here. The scale detector then sees the event. During a pinch, or
     * with two or more fingers, the magnifier is disarmed and the event consumed. Remaining
     * single-finger events go to the magnifier.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() != R.id.texture_view && view.getId() != R.id.surface_view) {
            return false;
        }

        if (this.mDetector.onTouchEvent(event)) {
            return true;
        }

        this.mScaleDetector.onTouchEvent(event);

        if (viewModel.isScaleTouchValue() || event.getPointerCount() > 1) {
            magnifierDownTime = 0;
            return true;
        }

        return onTouchMagnifier(view, event);
    }

    /**
     * Shows the magnifier only on moves more than 300 ms after a long press, at the finger's
     * position in view coordinates raised by half the magnifier's height. Lifting or cancelling
     * hides it and disarms it. Returns true whenever a magnifier exists on API 29 or later.
     */
    private boolean onTouchMagnifier(View view, MotionEvent event) {
        if (magnifier != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Rect adViewRect = new Rect();
            Rect layoutTopRect = new Rect();
            Rect seekBarRect = new Rect();
            Rect layoutBottomRect = new Rect();
            Rect cameraRect = new Rect();

            binding.adViewContainer.getDrawingRect(adViewRect);
            binding.layoutTop.getDrawingRect(layoutTopRect);
            binding.seekZoom.getDrawingRect(seekBarRect);
            binding.layoutBottom.getDrawingRect(layoutBottomRect);

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (magnifierDownTime > 0 && (System.currentTimeMillis() - magnifierDownTime) > 300) {
                        int[] viewPos = new int[2];
                        view.getLocationOnScreen(viewPos);

                        float fX = event.getRawX() - viewPos[0];
                        float fY = event.getRawY() - viewPos[1];

                        fY = fY - magnifier.getHeight() / 2.f;

                        magnifier.show(fX, fY, fX, fY);
                    }

                    break;
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    magnifier.dismiss();
                    magnifierDownTime = 0;

                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    break;
            }

            return true;
        }

        return false;
    }

    /**
     * Builds a 2x Magnifier on the given view, replacing any earlier one, with its size taken from
     * the screen. The width is two thirds of the short side. The height is twice the width times
     * the short-to-long ratio, capped at a quarter of the long side. Example: 1080x2340 gives
     * width 720 and height min(664, 585) = 585, shown 292 pixels above its source. Below API 29
     * nothing is built.
     */
    private void setMagnifier(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);

            int short_size = Math.min(size.x, size.y);
            int long_size = Math.max(size.x, size.y);

            int w = (int) (short_size * 2.f / 3.f);
            int h = (int) (w * (short_size / (float) long_size) * 2.f);
            h = (int) Math.min(h, long_size / 4.f);

            magnifier = new Magnifier.Builder(view)
                    .setInitialZoom(2.f)
                    .setElevation(20.f)
                    .setSize(w, h)
                    .setCornerRadius(30.f)
                    .setDefaultSourceToMagnifierOffset(0, -(h / 2))
                    .build();
        }
    }

    /**
     * Tests screen coordinates against the view's on-screen bounds, edges included; a null view
     * gives false.
     */
    public boolean chkTouchInside(View view, int x, int y) {
        if (view == null) {
            return false;
        }

        boolean rst = false;

        int[] pos = new int[2];
        view.getLocationOnScreen(pos);

        if (x >= pos[0] && x <= pos[0] + view.getWidth()) {
            if (y >= pos[1] && y <= pos[1] + view.getHeight()) {
                rst = true;
            }
        }

        return rst;
    }

    /**
     * Returning true makes mDetector report each down event as handled, so onTouch returns right
     * after it.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * Arms the magnifier; onTouchMagnifier shows it on moves once 300 ms have passed since this
     * time.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        magnifierDownTime = System.currentTimeMillis();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Passes pinch gestures to the ViewModel: scale touch is true from begin to end, and each
     * step's factor goes to setScaleFactor.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            viewModel.setScaleFactor(detector.getScaleFactor());

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            viewModel.setScaleTouch(true);

            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            viewModel.setScaleTouch(false);
        }
    }

    /**
     * In PREVIEW, the current texture frame is copied with its zoom and saved as JPEG. In STILL,
     * the unzoomed frozen frame is redrawn at the SeekBar scale around the centre, so progress 10
     * gives 2.0x, into a bitmap of the same size, which is then saved. The working bitmap is
     * recycled after a successful save, and a failure in STILL is logged. Other modes save
     * nothing.
     */
    private void saveBitmap() {
        if (isActivityFinishing()) return;

        if (viewModel.getViewMode() == ViewModeType.VIEW_MODE_PREVIEW) {
            if (viewModel.bitmap == null) {
                viewModel.bitmap = Bitmap.createBitmap(binding.textureView.getWidth(), binding.textureView.getHeight(), Bitmap.Config.ARGB_8888);
            }

            if (viewModel.bitmap != null) {
                binding.textureView.getBitmap(viewModel.bitmap);

                boolean result = ImageUtil.saveBitmapToJpeg(this, viewModel.bitmap);

                if (result) {
                    Toast.makeText(this, R.string.saved_file, Toast.LENGTH_LONG).show();

                    viewModel.recycleBitmap();
                }
            }
        } else if (viewModel.getViewMode() == ViewModeType.VIEW_MODE_STILL) {
            if (viewModel.noScaleBitmap == null) return;

            float fScale = binding.seekZoom.getProgress() / 10.f + 1.f;

            try {
                // Created at the frozen frame's size and pixel config when none exists yet.
                if (viewModel.saveBitmap == null) {
                    viewModel.saveBitmap = Bitmap.createBitmap(viewModel.noScaleBitmap.getWidth(), viewModel.noScaleBitmap.getHeight(), viewModel.noScaleBitmap.getConfig());
                }

                Canvas canvas = new Canvas(viewModel.saveBitmap);
                canvas.scale(fScale, fScale, binding.surfaceView.getWidth() / 2.f, binding.surfaceView.getHeight() / 2.f);
                canvas.drawBitmap(viewModel.noScaleBitmap, 0, 0, mPaint);

                boolean result = ImageUtil.saveBitmapToJpeg(this, viewModel.saveBitmap);

                if (result) {
                    Toast.makeText(this, R.string.saved_file, Toast.LENGTH_LONG).show();

                    viewModel.recycleSaveBitmap();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "saveBitmap : " + e.getMessage());
            }
        }
    }

    /**
     * Shows the scale with one decimal in the default locale and restarts the 1.5 s hide timer, so
     * the label stays visible while values keep changing.
     */
    private void displayZoomText(float fScale) {
        String text = String.format(Locale.getDefault(), "%.1f", fScale);
        binding.tvZoom.setText(text);
        binding.tvZoom.setVisibility(View.VISIBLE);

        sendMessage(MSG_HIDE_ZOOM_TEXT, TIME_HIDE_ZOOM_TEXT, true);
    }

    /**
     * The scheduled autofocus replaces any one already pending.
     */
    private void startPreview() {
        if (isActivityFinishing()) return;

        cameraObserver.startPreview();

        // Preview 시작 후 Focus
        sendMessage(MSG_REQUEST_FOCUS, TIME_REQUEST_FOCUS, true);
    }

    private synchronized void stopPreview() {
        cameraObserver.stopPreview();
    }

    private synchronized void startAutoFocus() {
        cameraObserver.startAutoFocus();
    }

    /**
     * Runs delayed work on the main thread for the three message codes; the weak reference lets
     * the activity be collected while messages wait.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<ScanActivity> mActivity;

        public MainHandler(ScanActivity activity) {
            super(Looper.getMainLooper());
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            ScanActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case MSG_REQUEST_FOCUS:
                    activity.startAutoFocus();
                    break;
                case MSG_HIDE_ZOOM_TEXT:
                    activity.binding.tvZoom.setVisibility(View.GONE);
                    break;
                case MSG_CHECK_CAMERA_FPS:
                    activity.checkFps = true;
                    break;
            }
        }
    }

    /**
     * Same steps as displayZoomText; this one is called from onProgressChanged.
     */
    private void showZoomText(float fScale) {
        String text = String.format(Locale.getDefault(), "%.1f", fScale);
        binding.tvZoom.setText(text);
        binding.tvZoom.setVisibility(View.VISIBLE);

        sendMessage(MSG_HIDE_ZOOM_TEXT, TIME_HIDE_ZOOM_TEXT, true);
    }

    public boolean isGrantedPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Does nothing when the permission is granted. When the system advises a rationale, a dialog
     * explains first: the camera dialog can't be cancelled and its second button finishes the
     * activity, while the storage dialog can be cancelled. Otherwise the system request is made
     * directly. The results arrive in onRequestPermissionsResult.
     */
    public void checkPermission(String permission, int requestCode) {
        if (isGrantedPermission(permission)) {
            return;
        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            if (ScanViewModel.PERMISSIONS_REQUEST_CAMERA == requestCode) {
                showRationaleDialog(new String[]{permission}, requestCode, R.string.permission_camera_request, R.string.finish_app, false);
            } else if (ScanViewModel.PERMISSIONS_REQUEST_STORAGE == requestCode) {
                showRationaleDialog(new String[]{permission}, requestCode, R.string.permission_storage_request, R.string.common_cancel, true);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Collects the denied entries; when the two arrays differ in length the list stays empty,
     * which counts as granted. A camera grant opens the camera; otherwise a dialog offers the
     * settings screen or exit.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        final ArrayList<String> permissionList = new ArrayList<>();

        if (permissions.length == grantResults.length) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];

                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    permissionList.add(permission);
                }
            }
        }

        switch (requestCode) {
            case ScanViewModel.PERMISSIONS_REQUEST_CAMERA:
                if (permissionList.isEmpty()) {
                    cameraObserver.initializeCamera();
                } else {
                    showCameraPermissionDenyDialog();
                }
                break;
            case ScanViewModel.PERMISSIONS_REQUEST_STORAGE:
                if (permissionList.isEmpty()) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Back from the settings screen, the camera opens if access was granted; otherwise the request
     * path runs again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isActivityFinishing()) return;

        if (requestCode == ScanViewModel.REQ_ACT_PERMISSION_SETTING_CAMERA) {
            if (isGrantedPermission(Manifest.permission.CAMERA)) {
                cameraObserver.initializeCamera();
            } else {
                checkPermission(Manifest.permission.CAMERA, ScanViewModel.PERMISSIONS_REQUEST_CAMERA);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The dialog can't be cancelled, so the user must either finish or open the settings screen,
     * which returns to onActivityResult.
     */
    public void showCameraPermissionDenyDialog() {
        if (isActivityFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.permission_camera_deny_msg);
        builder.setCancelable(false);

        builder.setNegativeButton(R.string.finish_app, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton(R.string.move_permission_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // If the app details screen cannot be opened, the app list is tried, and both
                    // return with REQ_ACT_PERMISSION_SETTING_CAMERA.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, ScanViewModel.REQ_ACT_PERMISSION_SETTING_CAMERA);
                } catch (ActivityNotFoundException e) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        startActivityForResult(intent, ScanViewModel.REQ_ACT_PERMISSION_SETTING_CAMERA);
                    } catch (Exception ex) {
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * The negative button finishes the activity only for a dialog that can't be cancelled, so
     * declining the camera rationale ends the activity while the storage one just closes.
     */
    private void showRationaleDialog(final String[] permissions, final int requestCode, int messageId, int buttonId, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(messageId);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(R.string.permission_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(ScanActivity.this, permissions, requestCode);
            }
        });
        builder.setNegativeButton(buttonId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!cancelable) {
                    finish();
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Guards callbacks that can arrive while the activity is being torn down or after it is gone.
     */
    private boolean isActivityFinishing() {
        return isFinishing() || isDestroyed();
    }

    /**
     * With isRemoveCurrMsg, a pending message with the same code is replaced, so repeated calls
     * restart its timer; without it, another message is queued. A delay of 0 or less sends at
     * once. Nothing is sent once the activity is finishing.
     */
    public void sendMessage(int what, int delayMillis, boolean isRemoveCurrMsg) {
        if (isActivityFinishing()) return;

        if (isRemoveCurrMsg) {
            if (mMainHandler.hasMessages(what)) {
                mMainHandler.removeMessages(what);
            }
        }

        if (delayMillis > 0) {
            mMainHandler.sendEmptyMessageDelayed(what, delayMillis);
        } else {
            mMainHandler.sendEmptyMessage(what);
        }
    }

    public void removeMessage(int what) {
        mMainHandler.removeMessages(what);
    }

    /**
     * The completion callback sets isInitAds, and the observer of that value calls loadAds.
     */
    private void initAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                LogUtil.d(TAG, "MobileAds : onInitializationComplete");

                viewModel.isInitAds.setValue(true);
            }
        });
    }

    /**
     * Nothing loads until MobileAds is initialized. Posting moves the banner setup to a later turn
     * of the main loop, after the container has had a chance to be laid out; getAdSize falls back
     * to the screen width if it hasn't.
     */
    private void loadAds() {
        if (isFinishing() || viewModel.isInitAds.getValue() == null || !viewModel.isInitAds.getValue()) {
            return;
        }

        binding.adViewContainer.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The old banner is destroyed before it is replaced; onDestroy only reaches
                    // the last one.
                    if (adView != null) {
                        adView.destroy();
                    }
                    adView = new AdView(ScanActivity.this);
                    AdSize adSize = getAdSize();

                    adView.setAdSize(adSize);
                    adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

                    binding.adViewContainer.removeAllViews();
                    binding.adViewContainer.addView(adView);

                    AdRequest adRequest = new AdRequest.Builder().build();

                    adView.loadAd(adRequest);
                } catch (Exception e) {
                    LogUtil.d(TAG, "loadBanner : " + e.getMessage());
                }
            }
        });
    }

    /**
     * Converts the container width to dp for an anchored adaptive banner in the current
     * orientation. Example: 1080 pixels at density 2.625 gives 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = binding.adViewContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
