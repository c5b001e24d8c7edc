package kr.co.quadalio.simplelens;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host's back camera: Robolectric's camera shadow reporting what a phone's driver lists
 * (preview sizes, autofocus, torch, zoom ratios up to 4.0x).
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {
    /** The driver's parameter list; a test may change it before the camera opens. */
    public static final Map<String, String> driver = new LinkedHashMap<>();

    /** The camera that the app opened last. */
    public static HostCamera opened;

    private Camera.Parameters parameters;

    public HostCamera() {
        opened = this;
    }

    /** Registers the back camera and resets the driver's list. */
    public static void install() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, info);
        opened = null;
        driver.clear();
        driver.put("preview-size-values", "640x480,1280x720,1920x1080");
        driver.put("focus-mode-values", "auto,continuous-picture");
        driver.put("focus-mode", "auto");
        driver.put("flash-mode-values", "off,torch");
        driver.put("flash-mode", "off");
        driver.put("zoom-supported", "true");
        driver.put("zoom-ratios", "100,150,200,300,400");
        driver.put("max-zoom", "4");
        driver.put("zoom", "0");
    }

    @Implementation
    protected Camera.Parameters getParameters() {
        if (parameters == null) {
            parameters = super.getParameters();
            driver.forEach(parameters::set);
        }
        return parameters;
    }

    public Camera.Parameters parameters() {
        return getParameters();
    }
}
