/*
 * Wraps the back camera of the old android.hardware.Camera API and ties its life to a Lifecycle:
 * ON_RESUME opens it and ON_PAUSE releases it. initializeCamera opens the camera, reads its
 * auto-focus, flash, zoom and focus-mode capabilities and then calls onCameraOpened. The owner is
 * expected to follow with setPreviewTexture, setCameraParams and startPreview. Every failure
 * reaches the owner through CameraObserverCallback.onCameraError with a CameraErrorType, and most
 * failures also release the camera. The camera field and the isPreviewing and isFocusing flags are
 * shared by the preview, focus and error paths, and zoom and flash work is passed on to
 * CameraManager with the current camera.
 */
package kr.co.quadalio.simplelens.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import kr.co.quadalio.simplelens.util.LogUtil;

/**
 * Receives lifecycle events only after it has been added to a Lifecycle with addObserver. It is
 * also registered as the camera's error callback and is passed to autoFocus as the focus callback.
 */
public class CameraObserver implements Camera.AutoFocusCallback, Camera.AutoFocusMoveCallback,
        Camera.ErrorCallback, LifecycleEventObserver {
    public static final String TAG = "CameraObserver";
    /**
     * The same facing is used for Camera.open and for every rotation and orientation calculation,
     * so preview orientation always matches the camera that was opened.
     */
    private static final int CAMERA_FACING = Camera.CameraInfo.CAMERA_FACING_BACK;

    private final Context context;
    private final Lifecycle lifecycle;
    private final CameraObserverCallback callback;

    /**
     * Null whenever no camera is held. Most public methods check it and return early, and
     * isCameraOpened reports it.
     */
    private Camera camera = null;
    private Camera.Size prevSize;
    /**
     * Zoom ratios as percentages, so 100 means 1x. A list index is the zoom index passed to
     * CameraManager.setZoom.
     */
    private List<Integer> zoomList = null;
    /**
     * The ratio at maxZoomIndex divided by 100; for example, an entry of 400 gives 4.0f. It stays
     * 0 when zoom is not supported.
     */
    private float cameraMaxZoom = 0.0f;
    private int maxZoomIndex = 0;
    private boolean isSupportZoom = false;
    private boolean isSupportFlash = false;
    private boolean isSupportAutoFocus = false;
    private boolean isPreviewing = false;
    private boolean isFocusing = false;
    private boolean isPreviewTexture = false;
    /**
     * Stays empty until the parameters have been read. onAutoFocus does nothing extra while it is
     * empty.
     */
    private String focusMode = "";

    public CameraObserver(final Context context, final Lifecycle lifecycle, final CameraObserverCallback callback) {
        this.context = context;
        this.lifecycle = lifecycle;
        this.callback = callback;
    }

    @Override
    public void onStateChanged(final LifecycleOwner source, final Lifecycle.Event event) {
        // ON_RESUME and ON_PAUSE are the only events handled; every other event is ignored.
        if (event == Lifecycle.Event.ON_RESUME) {
            LogUtil.d(TAG, "onStateChanged : ON_RESUME");
            initializeCamera();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            LogUtil.d(TAG, "onStateChanged : ON_PAUSE");
            stopCamera();
        }
    }

    /**
     * Returns quietly, with no callback, when the CAMERA permission is missing or the lifecycle is
     * below STARTED, so the owner hears nothing in those cases.
     */
    public void initializeCamera() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
            return;

        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            // Any camera this object already holds is released first, so calling this again
            // reopens the camera instead of keeping two handles.
            stopCamera();
            try {
                camera = Camera.open(CAMERA_FACING);
                camera.setErrorCallback(this);
            } catch (Exception e) {
                LogUtil.e(TAG, "startCamera camera open failed, " + e.getMessage());
                // The cleanup runs before OPEN_ERROR is reported, so the owner sees isCameraOpened
                // false when it handles the error.
                stopCamera();
                callback.onCameraError(CameraErrorType.OPEN_ERROR);
                return;
            }

            if (camera != null) {
                try {
                    // A RuntimeException from these probes or from getParameters is swallowed.
                    // onCameraOpened still fires, with whatever flags were set before the throw.
                    isSupportAutoFocus = CameraManager.isSupportAutoFocus(camera);
                    isSupportFlash = CameraManager.isSupportFlash(camera);
                    isSupportZoom = CameraManager.isSupportZoom(camera);

                    Camera.Parameters params = camera.getParameters();
                    if (params != null) {
                        if (isSupportZoom) {
                            zoomList = params.getZoomRatios();
                            maxZoomIndex = params.getMaxZoom();
                            // For example, getMaxZoom returning 30 with zoomList.get(30) equal to
                            // 400 gives a cameraMaxZoom of 4.0f.
                            cameraMaxZoom = ((zoomList.get(maxZoomIndex))) / 100F;
                        }
                        focusMode = params.getFocusMode();
                    }
                } catch (RuntimeException e) {
                    //ignore
                }
                callback.onCameraOpened();
            }
        }
    }

    /**
     * Does nothing when either the camera or the surface is null. isPreviewTexture becomes true,
     * and the owner is notified, only after the texture has been accepted.
     */
    public void setPreviewTexture(SurfaceTexture surface) {
        if (camera != null && surface != null) {
            try {
                camera.setPreviewTexture(surface);
                isPreviewTexture = true;
                callback.onCameraTextureAvailable(surface);
            } catch (Exception e) {
                LogUtil.e(TAG, "setPreviewTexture failed, " + e.getMessage());
                callback.onCameraError(CameraErrorType.TEXTURE_ERROR);
            }
        }
    }

    /**
     * Stops the preview before releasing the camera. After release, camera is null and the calls
     * that check it become no-ops. Exceptions are only logged.
     */
    public synchronized void stopCamera() {
        try {
            stopPreview();
            if (camera != null) {
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "stopCamera " + e.getMessage());
        }
    }

    /**
     * Does nothing without a camera or below STARTED. A running preview is stopped and restarted.
     * If the start fails, the whole camera is released and PREVIEW_ERROR is reported, so
     * isPreviewing stays false.
     */
    public synchronized void startPreview() {
        if (camera == null) {
            return;
        }
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            if (isPreviewing) {
                stopPreview();
            }
            try {
                camera.startPreview();
            } catch (RuntimeException e) {
                stopCamera();
                callback.onCameraError(CameraErrorType.PREVIEW_ERROR);
                return;
            }
            // Set only after a successful start; startAutoFocus refuses to run until this is true.
            isPreviewing = true;
        }
    }

    public synchronized void stopPreview() {
        // Cleared even when no camera is open, so isPreviewTexture() is false after any stop.
        // Stopping drops a pending autofocus callback, so isFocusing is cleared too.
        isPreviewTexture = false;
        try {
            if (camera != null) {
                // The frame callback is cleared before stopping, so no frame is delivered after
                // the preview has stopped.
                camera.setPreviewCallback(null);
                camera.stopPreview();
            }
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "stopPreview : RuntimeException = " + e.getMessage());
        }
        // Runs even when stopPreview threw, so the flags never report a running preview after this
        // call.
        isPreviewing = false;
        isFocusing = false;
    }

    /**
     * Rotation and preview size go into two separate get, change and set rounds. An exception in
     * the first try skips only the rest of that block; orientation and focus mode are still
     * applied after it.
     */
    public void setCameraParams(int rotation, int width, int height) {
        if (camera == null) {
            return;
        }

        try {
            Camera.Parameters params = camera.getParameters();
            CameraManager.setRotation(params, CAMERA_FACING, rotation);
            camera.setParameters(params);

            // Parameters are read again so the size change starts from the values the camera
            // actually accepted after the rotation.
            params = camera.getParameters();
            CameraManager.setBestPreviewSize(params, width, height);
            camera.setParameters(params);
        } catch (Exception e) {
            LogUtil.e(TAG, "startCamera setParameters " + e.getMessage());
        }

        //auto-Focus 설정, Camera 방향 설정.
        CameraManager.setCameraOrientation(camera, CAMERA_FACING, rotation);
        try {
            CameraManager.setAdjustFocusMode(camera);

            Camera.Parameters params = camera.getParameters();
            if (params != null) {
                // prevSize stays null until this read succeeds, and getPreviewSize returns it as
                // is.
                prevSize = params.getPreviewSize();

                if (isSupportZoom) {
                    zoomList = params.getZoomRatios();
                    maxZoomIndex = params.getMaxZoom();
                    // Zoom values are refreshed after the new parameters are in place, using the
                    // same ratio divided by 100 as initializeCamera.
                    cameraMaxZoom = ((zoomList.get(maxZoomIndex))) / 100F;
                }
                focusMode = params.getFocusMode();
            }
        } catch (RuntimeException e) {
            //ignore
        }
    }

    /**
     * Passes the current camera as is, including null when none is open.
     */
    public void setCameraOrientation(int rotation) {
        CameraManager.setCameraOrientation(camera, CAMERA_FACING, rotation);
    }

    public boolean isCameraOpened() {
        return camera != null;
    }

    public boolean isPreviewTexture() {
        return isPreviewTexture;
    }


    public Camera.Size getPreviewSize() {
        return prevSize;
    }

    public boolean isSupportFlash() {
        return isSupportFlash;
    }

    public boolean isSupportAutoFocus() {
        return isSupportAutoFocus;
    }

    public boolean isSupportZoom() {
        return isSupportZoom;
    }

    public boolean isOnFlash() {
        return CameraManager.getFlashMode(camera);
    }

    public void setFlash(boolean isOn) {
        CameraManager.setFlash(camera, isOn);
    }

    public float getCameraMaxZoom() {
        return cameraMaxZoom;
    }

    public int getZoomIndex() {
        return CameraManager.getZoomIndex(camera);
    }

    public void setZoom(int zoom) {
        CameraManager.setZoom(camera, zoom);
    }

    public List<Integer> getZoomList() {
        return zoomList;
    }

    /**
     * maxZoomIndex is 0 unless zoom support was detected, so without zoom support this asks for
     * index 0.
     */
    public void setMaxZoom() {
        CameraManager.setZoom(camera, maxZoomIndex);
    }

    /**
     * Picks the first index whose ratio is at least findZoom. With ratios [100, 150, 200] and
     * findZoom 1.3, index 0 gives 1.0, which is too small, so index 1 (1.5x) is chosen. If
     * findZoom is above every ratio, the zoom is left unchanged.
     */
    public void setAdjustZoom(float findZoom) {
        for (int i = 0; i < zoomList.size(); i++) {
            if ((findZoom) <= ((zoomList.get(i))) / 100F) {
                CameraManager.setZoom(camera, i);
                break;
            }
        }
    }

    /**
     * A negative x or y passes null to setFocusArea instead of a box. When isIconLeft is true the
     * screen is treated as turned 90 degrees: the axes swap, and touchY becomes screenSize.x minus
     * x.
     */
    public void setAutoFocusArea(int x, int y, int size, boolean isIconLeft, Point screenSize) {
        LogUtil.d(TAG, "setAutoFocusArea : posX = " + x +
                ", posY = " + y + ", focusRange = " + size);

        if (x < 0 || y < 0) {
            setFocusArea(null);
            return;
        }

        try {
            int touchX;
            int touchY;
            int halfWidth;
            int halfHeight;

            if (!isIconLeft) {
                // Shifting right by 1 halves the size; for example, 1080 >> 1 gives 540, and an
                // odd size rounds down.
                halfWidth = screenSize.x >> 1;
                halfHeight = screenSize.y >> 1;
                touchX = x;
                touchY = y;
            } else {
                halfWidth = screenSize.y >> 1;
                halfHeight = screenSize.x >> 1;
                touchX = y;
                touchY = screenSize.x - x;
            }

            // map the touch point into the camera area space (-1000..1000), centred on the touch
            int left = (int) (1000.0f / halfWidth * (touchX - halfWidth)) - size / 2;
            // Example with a 1000x2000 screen, no icon flag, a touch at (750, 500) and size 200:
            // halfWidth is 500 and halfHeight is 1000. That gives left = 2.0*250 - 100 = 400 and
            // top = 1.0*(-500) - 100 = -600, then right = 600 and bottom = -400.
            int top = (int) (1000.0f / halfHeight * (touchY - halfHeight)) - size / 2;
            int right = size + left;
            int bottom = size + top;

            // Only the outer side of each edge is clamped, so near an edge the box is cut rather
            // than shifted. For example, touchX 0 gives left -1100, which becomes -1000, while
            // right stays at -900.
            left = left < -1000 ? -1000 : left;
            top = top < -1000 ? -1000 : top;
            right = right > 1000 ? 1000 : right;
            bottom = bottom > 1000 ? 1000 : bottom;

            Rect area = new Rect(left, top, right, bottom);
            List<Camera.Area> focusAreas = new ArrayList<>();
            // 1000 is the highest weight a Camera.Area accepts. This single area is the only one
            // in the list.
            focusAreas.add(new Camera.Area(area, 1000));

            setFocusArea(focusAreas);
        } catch (Exception e) {
            LogUtil.e(TAG, "setAutoFocusArea : " + e.getMessage());
        }
    }

    /**
     * The same list, or null, is sent for both focus and metering, each only when the camera
     * reports at least one area of that kind. Failures are logged and otherwise ignored.
     */
    private void setFocusArea(List<Camera.Area> focusAreas) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(focusAreas);
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(focusAreas);
            }
            camera.setParameters(parameters);
        } catch (Exception e) {
            LogUtil.e(TAG, "setFocusArea : " + e.getMessage());
        }

    }

    public void startAutoFocus() {
        // Skipped while a focus request is still pending. isFocusing is cleared in onAutoFocus,
        // in stopPreview, or when the request fails.
        if (camera == null || !isPreviewing || isFocusing || !isSupportAutoFocus) {
            return;
        }
        try {
            // Any focus run still in progress is cancelled before a new one starts.
            camera.cancelAutoFocus();
        } catch (RuntimeException e) {
            //ignore
        }

        try {
            // The flag is set before the call, so it blocks repeat requests. It is reset if the
            // call throws, so a failure does not lock out later requests.
            isFocusing = true;
            camera.autoFocus(this);
        } catch (Exception e) {
            isFocusing = false;
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        LogUtil.d(TAG, "onAutoFocus : success = " + success + ", mFocusMode = " + focusMode);
        isFocusing = false;

        if (null != camera && !TextUtils.isEmpty(focusMode)) {
            try {
                if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO.equals(focusMode)
                        || Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focusMode)) {
                    camera.cancelAutoFocus();
                }
            } catch (RuntimeException e) {
                //ignore
            }
        }
    }

    @Override
    public void onAutoFocusMoving(boolean start, Camera camera) {
        LogUtil.d(TAG, "onAutoFocusMoving : start = " + start);
    }

    @Override
    public void onError(int error, Camera camera) {
        // The camera can't be used after an error: it is released and the screen is told.
        LogUtil.e(TAG, "onError : error = " + error);
        stopCamera();
        callback.onCameraError(CameraErrorType.PREVIEW_ERROR);
    }
}
