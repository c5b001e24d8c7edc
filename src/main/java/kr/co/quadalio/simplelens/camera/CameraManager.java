/*
 * Static helpers around the legacy android.hardware.Camera API, with no shared state beyond the
 * log tag. Most read the camera's Parameters, check the value against the supported list, and
 * write it back with setParameters. They turn a RuntimeException into a false, 0 or empty result.
 * setBestPreviewSize and setRotation only modify a Parameters object, leaving the caller to apply
 * it to the camera. The orientation helpers derive display and JPEG rotation from CameraInfo's
 * facing and sensor orientation.
 */
package kr.co.quadalio.simplelens.camera;

import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import kr.co.quadalio.simplelens.util.LogUtil;

public class CameraManager {

    private static final String TAG = "CameraManager";

    @Nullable
    public static Camera.Size getBestPreviewSize(@Nullable Camera.Parameters parameters, int width, int height) {
        if (parameters == null)
            return null;

        List<Camera.Size> supportPreviewSizes = parameters.getSupportedPreviewSizes();
        Camera.Size size = null;
        int value = Integer.MAX_VALUE;

        for (Camera.Size s : supportPreviewSizes) {
            int diff = Math.abs(s.width - width) + Math.abs(s.height - height);
            if (diff == 0) {
                return s;
            }

            if (diff < value) {
                size = s;
                value = diff;
            }
        }

        // Continues from the best score of the first pass, so a swapped size replaces the earlier
        // pick only when it is strictly closer.
        for (Camera.Size s : supportPreviewSizes) {
            int diff = Math.abs(s.width - height) + Math.abs(s.height - width);
            if (diff == 0) {
                size = s;
                break;
            }

            if (diff < value) {
                size = s;
                value = diff;
            }
        }

        // Null here only when the supported list is empty.
        return size;
    }

    public static boolean setBestPreviewSize(@Nullable Camera.Parameters parameters, int width, int height) {
        Camera.Size size = getBestPreviewSize(parameters, width, height);
        if (size == null)
            return false;

        // Only the Parameters object changes; the caller still has to pass it to
        // camera.setParameters.
        parameters.setPreviewSize(size.width, size.height);
        return true;
    }

    /**
     * Returns false when the camera is null, when the mode is not in the supported list, or when
     * reading or applying parameters throws. The mode uses the legacy strings such as "auto".
     */
    public static boolean setFocusMode(@Nullable Camera camera, @NonNull String mode) {
        if (camera == null)
            return false;

        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters == null)
                return false;

            List<String> modes = parameters.getSupportedFocusModes();
            if (modes == null || modes.isEmpty() || !modes.contains(mode))
                return false;

            parameters.setFocusMode(mode);
            camera.setParameters(parameters);
        } catch (RuntimeException re) {
            return false;
        }

        return true;
    }

    public static boolean isSupportAutoFocus(@Nullable Camera camera) {
        if (camera == null)
            return false;

        boolean result = false;
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters == null)
                return false;

            List<String> modes = parameters.getSupportedFocusModes();
            if (modes == null || modes.isEmpty())
                return false;

            // Any one of these four modes counts as autofocus; a camera offering only other modes
            // reports false.
            if (modes.contains("auto") || modes.contains("macro") || modes.contains("continuous-picture") || modes.contains("continuous-video")) {
                result = true;
            }
        } catch (RuntimeException re) {
            return false;
        }

        return result;
    }

    /**
     * Picks the first supported mode in the order continuous-picture, continuous-video, macro,
     * auto, and applies it. It returns that mode, or "" when nothing matches or an exception
     * occurs.
     */
    public static String setAdjustFocusMode(@Nullable Camera camera) {
        if (camera == null)
            return "";

        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters == null)
                return "";

            List<String> modes = parameters.getSupportedFocusModes();
            if (modes == null || modes.isEmpty())
                return "";

            String mode = "";
            if (modes.contains("continuous-picture"))
                mode = "continuous-picture";
            else if (modes.contains("continuous-video"))
                mode = "continuous-video";
            else if (modes.contains("macro"))
                mode = "macro";
            else if (modes.contains("auto"))
                mode = "auto";

            // The camera is left unchanged when no preferred mode was found.
            if (!TextUtils.isEmpty(mode)) {
                parameters.setFocusMode(mode);
                camera.setParameters(parameters);
            }

            return mode;
        } catch (RuntimeException re) {
            return "";
        }
    }

    public static boolean isSupportZoom(@Nullable Camera camera) {
        if (camera == null)
            return false;

        boolean result = false;
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters == null)
                return false;

            result = parameters.isZoomSupported();
        } catch (RuntimeException re) {
            return false;
        }

        return result;
    }

    /**
     * Checks that the mode is listed as supported before setting it, and changes only the
     * Parameters object, not the camera.
     */
    private static boolean setFlashMode(@Nullable Camera.Parameters parameters, @NonNull String mode) {
        if (parameters == null)
            return false;

        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || modes.isEmpty() || !modes.contains(mode))
            return false;

        parameters.setFlashMode(mode);
        return true;
    }

    /**
     * true selects torch mode and false selects "off"; any RuntimeException is swallowed, so the
     * caller gets no result either way.
     */
    public static void setFlash(@Nullable Camera camera, boolean onOff) {
        if (camera == null)
            return;

        try {
            Camera.Parameters parameters = camera.getParameters();
            if (onOff)
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            else
                parameters.setFlashMode("off");

            camera.setParameters(parameters);
        } catch (RuntimeException re) { }
    }

    public static boolean getFlashMode(@Nullable Camera camera) {
        if (camera == null)
            return false;

        boolean isOn = false;
        try {
            String flashMode = camera.getParameters().getFlashMode();
            // 플래시를 지원하지 않으면 null
            if (flashMode != null && !flashMode.equals("off")) {
                isOn = true;
            }
        } catch (RuntimeException re) {
            return false;
        }
        return isOn;
    }

    /**
     * Flash counts as supported only when torch is listed, the mode setFlash uses for on.
     */
    public static boolean isSupportFlash(@Nullable Camera.Parameters parameters) {
        if (parameters == null)
            return false;

        List<String> modes = null;
        try {
            modes = parameters.getSupportedFlashModes();
        } catch (RuntimeException re) {
            return false;
        }
        return !(modes == null || modes.isEmpty() || !modes.contains("torch"));
    }

    /**
     * Same torch-based test as the Parameters overload, but reads the parameters from the camera
     * and returns false if that throws.
     */
    public static boolean isSupportFlash(@Nullable Camera camera) {
        if (camera == null)
            return false;

        List<String> modes = null;
        try {
            Camera.Parameters parameters = camera.getParameters();
            modes = parameters.getSupportedFlashModes();
        } catch (RuntimeException re) {
            return false;
        }

        boolean result = !(modes == null || modes.isEmpty() || !modes.contains("torch"));
        return result;
    }

    /**
     * Converts the Surface rotation constant to degrees and combines it with the sensor
     * orientation. A back camera at 90 with ROTATION_0 gives (90-0+360)%360=90. A front camera at
     * 270 with ROTATION_90 gives (270+90)%360=0, then (360-0)%360=0. The extra step for the front
     * camera accounts for its mirrored preview. An unrecognized rotation value is treated as 0.
     */
    public static void setCameraOrientation(@Nullable Camera camera, int cameraId, int surfaceRotation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int result = 0;
        if (camera != null) {
            Log.d(TAG, "setCameraOrientation : surfaceRotation : " + surfaceRotation);
            switch (surfaceRotation) {
                case Surface.ROTATION_0:
                    result = 0;
                    break;
                case Surface.ROTATION_90:
                    result = 90;
                    break;
                case Surface.ROTATION_180:
                    result = 180;
                    break;
                case Surface.ROTATION_270:
                    result = 270;
                    break;
            }

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + result) % 360;
                result = (360 - result) % 360;
            } else {
                result = (info.orientation - result + 360) % 360;
            }

            Log.d(TAG, "setCameraOrientation : result = " + result);
            camera.setDisplayOrientation(result);
        }
    }

    public static void setRotation(@Nullable Camera.Parameters parameters, int cameraId, int degrees) {
        // degrees is a device orientation such as OrientationEventListener reports;
        // ORIENTATION_UNKNOWN leaves the parameters untouched.
        if (parameters == null || degrees == OrientationEventListener.ORIENTATION_UNKNOWN) return;

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        // Round to the nearest 90 degree increment
        degrees = ((degrees + 45) / 90) * 90;

        int jpegRotation;

        // Front cameras subtract the device angle and back cameras add it. For example, a back
        // sensor at 90 with the device at 90 gives a JPEG rotation of 180.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            jpegRotation = (info.orientation - degrees + 360) % 360;
        } else {
            jpegRotation = (info.orientation + degrees) % 360;
        }

        // Set JPEG orientation
        parameters.setRotation(jpegRotation);
    }

    /**
     * Returns 1 when there are no parameters or zoom is unsupported; otherwise the highest zoom
     * index.
     */
    public static int getMaxZoom(@Nullable Camera.Parameters parameters) {
        if (parameters == null) {
            return 1;
        }

        if (!parameters.isZoomSupported()) {
            return 1;
        }

        return parameters.getMaxZoom();
    }

    /**
     * The result is a zoom index, not a ratio, and 0 whenever the camera is null, parameters
     * cannot be read, or zoom is unsupported.
     */
    public static int getZoomIndex(@Nullable Camera camera) {
        if (camera == null) {
            return 0;
        }

        Camera.Parameters parameters = null;

        try {
            parameters = camera.getParameters();
        } catch (RuntimeException re) {
            LogUtil.e(TAG, "getZoomIndex RuntimeException");
            return 0;
        }

        if (!parameters.isZoomSupported()) {
            LogUtil.e(TAG, "getZoomIndex isZoomSupported false");
            return 0;
        }

        return parameters.getZoom();
    }

    /**
     * pos is a zoom index up to getMaxZoom; any RuntimeException from applying it is logged and
     * reported as false.
     */
    public static boolean setZoom(@Nullable Camera camera, int pos) {
        if (camera == null) {
            return false;
        }

        Camera.Parameters parameters = null;

        try {
            parameters = camera.getParameters();
        } catch (RuntimeException re) {
            return false;
        }

        if (parameters == null || !parameters.isZoomSupported()) {
            return false;
        }

        try {
            parameters.setZoom(pos);
            camera.setParameters(parameters);
        } catch (RuntimeException re) {
            // Concatenating "" turns a null exception message into the text "null" for the log
            // call.
            Log.e(TAG, re.getMessage() + "");
            return false;
        }
        return true;
    }

    public static void printSupportedSceneMode(@Nullable Camera.Parameters parameters) {
        if (parameters == null) {
            return;
        }

        List<String> modes = null;
        try {
            modes = parameters.getSupportedSceneModes();
        } catch (RuntimeException re) { }

        if (modes == null || modes.isEmpty()) {
            return;
        }

        // Each mode is followed by ", ", so the modes auto and night become "auto, night, ".
        StringBuffer sBuff = new StringBuffer();
        for (String mode : modes) {
            sBuff.append(mode + ", ");
        }
    }

    /**
     * Builds a multi-line text summary of the current parameters, one "Label : value" line each,
     * for example "Preview Size : 1920 x 1080".
     */
    public static String getCameraInfo(@Nullable Camera camera) {
        if (camera == null) {
            return "";
        }

        String msg = "";

        Camera.Parameters parameters = camera.getParameters();
        int previewFormat = parameters.getPreviewFormat();
        int pictureFormat = parameters.getPictureFormat();
        int previewFrameRate = parameters.getPreviewFrameRate();
        Camera.Size previewSize = parameters.getPreviewSize();
        Camera.Size pictureSize = parameters.getPictureSize();
        String strPreviewFormatName   = parameters.get("preview-format");
        String strFocusDistances      = parameters.getFocusMode();
        String strZoom                = parameters.get("zoom");

        // Missing raw values become "" so the summary does not show the word null.
        if (strZoom == null) strZoom = "";
        if (strPreviewFormatName == null) strPreviewFormatName = "";
        if (strFocusDistances == null) strFocusDistances = "";

        msg += "Picture Format : " + pictureFormat + "\n";
        msg += "Preview Format : " + strPreviewFormatName + "\n";
        msg += "Picture Size : " + Integer.toString(pictureSize.width) + " x " + Integer.toString(pictureSize.height) + "\n";
        msg += "Preview Size : " + Integer.toString(previewSize.width) + " x " + Integer.toString(previewSize.height) + "\n";
        msg += "Preview Frame Rate : " + previewFrameRate + "\n";
        msg += "Focus Mode : " + strFocusDistances + "\n";
        msg += "Zoom : " + strZoom + "\n";

        return msg;
    }
}
