/*
 * Tests CameraManager's static helpers, CameraObserver and Camera2Manager against Robolectric's
 * camera shadows. Each old-API test goes through open: it resets the host camera, overrides one
 * driver parameter and opens camera 0, so the code under test sees the parameters listed in
 * HostCamera.driver. The camera2 test builds the characteristics by hand and swaps in a device
 * shadow so the session callbacks run on the main looper.
 */
package kr.co.quadalio.simplelens.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import kr.co.quadalio.simplelens.Host;
import kr.co.quadalio.simplelens.HostCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class CameraTest {

    /**
     * freshApp reinstalls HostCamera and clears its driver list, so the override has to come after
     * it. It also has to come before Camera.open, because the list is copied into the parameters
     * on the first getParameters.
     */
    private static Camera open(String key, String value) {
        Host.freshApp();
        HostCamera.driver.put(key, value);
        return Camera.open(0);
    }

    @Test
    public void bestPreviewSizeMatchesEitherOrientation() {
        Camera.Parameters parameters = open("preview-size-values", "640x480,1280x720,1920x1080").getParameters();
        // A landscape request of 1280x720 finds an exact match among the listed sizes.
        assertEquals(1280, CameraManager.getBestPreviewSize(parameters, 1280, 720).width);
        // A portrait screen is matched against the sizes turned sideways
        Camera.Size portrait = CameraManager.getBestPreviewSize(parameters, 1080, 1900);
        // The size is matched as 1080x1920 against the 1080x1900 request, but the object returned
        // keeps the driver's landscape orientation.
        assertEquals(1920, portrait.width);
        assertEquals(1080, portrait.height);
        // Null parameters yield null rather than an exception.
        assertNull(CameraManager.getBestPreviewSize(null, 1, 1));
    }

    @Test
    public void anExactSizeIsKeptOverTheSwappedPass() {
        Camera.Parameters parameters = open("preview-size-values", "1920x1080,1440x1080,1280x720,640x480").getParameters();
        // 1920x1080 matches exactly in the normal orientation. The later pass over the swapped
        // sizes must not replace that match.
        Camera.Size size = CameraManager.getBestPreviewSize(parameters, 1920, 1080);
        assertEquals(1920, size.width);
        assertEquals(1080, size.height);
    }

    @Test
    public void focusModesArePreferredInOrder() {
        // Preference order is continuous-picture, then continuous-video, then macro. Each case
        // drops the better modes from the list to reach the next one.
        assertEquals("continuous-picture", CameraManager.setAdjustFocusMode(open("focus-mode-values", "auto,macro,continuous-video,continuous-picture")));
        assertEquals("continuous-video", CameraManager.setAdjustFocusMode(open("focus-mode-values", "auto,macro,continuous-video")));
        Camera macro = open("focus-mode-values", "auto,macro");
        assertEquals("macro", CameraManager.setAdjustFocusMode(macro));
        // The chosen mode is also written into the camera's parameters, not only returned.
        assertEquals("macro", macro.getParameters().getFocusMode());
        Camera fixed = open("focus-mode-values", "fixed");
        // With only fixed focus, none of the wanted modes exists: the empty string comes back and
        // autofocus counts as unsupported.
        assertEquals("", CameraManager.setAdjustFocusMode(fixed));
        assertFalse(CameraManager.isSupportAutoFocus(fixed));
    }

    @Test
    public void flashSupportMeansTorch() {
        // This camera has on and auto flash modes but no torch, and the helper still reports no
        // support, because flash support here means the torch mode.
        assertFalse(CameraManager.isSupportFlash(open("flash-mode-values", "off,on,auto")));
        Camera torch = open("flash-mode-values", "off,torch");
        assertTrue(CameraManager.isSupportFlash(torch));
        // A torch round trip: turning the flash on and then off must read back through
        // getFlashMode each time.
        CameraManager.setFlash(torch, true);
        assertTrue(CameraManager.getFlashMode(torch));
        CameraManager.setFlash(torch, false);
        assertFalse(CameraManager.getFlashMode(torch));
    }

    @Test
    public void orientationFollowsTheSensorAndFacing() {
        Camera back = open("zoom", "0");
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // Registers a front camera at id 1 with its sensor at 270, so the rotation calls below can
        // name either facing.
        ShadowCamera.addCameraInfo(1, front);

        Camera.Parameters parameters = back.getParameters();
        // Device angles round to the nearest quarter: 44 gives 0, 45 gives 90
        CameraManager.setRotation(parameters, 0, 44);
        // For the back sensor at 90, a device angle of 44 rounds to 0, giving 90 + 0 = 90.
        assertEquals(90, parameters.getInt("rotation"));
        CameraManager.setRotation(parameters, 0, 45);
        // An angle of 45 rounds to 90, giving 90 + 90 = 180.
        assertEquals(180, parameters.getInt("rotation"));
        CameraManager.setRotation(parameters, 1, 90);
        // For the front sensor the device angle is subtracted: (270 - 90) mod 360 = 180. Adding
        // would have given 0.
        assertEquals(180, parameters.getInt("rotation"));

        // (The host's camera takes each display orientation as its new sensor angle, so each
        // facing is turned once.)
        CameraManager.setCameraOrientation(back, 0, Surface.ROTATION_270);
        // For the back sensor at 90 and a display turned 270, (90 - 270 + 360) mod 360 gives the
        // expected 180.
        assertEquals(180, shadowOf(back).getDisplayOrientation());
        CameraManager.setCameraOrientation(back, 1, Surface.ROTATION_90);
        // With the front-facing info at 270 and a display turned 90, (270 + 90) mod 360 = 0. The
        // mirroring step, 360 - 0, keeps it at 0.
        assertEquals(0, shadowOf(back).getDisplayOrientation());
    }

    @Test
    public void observerChoosesTheFirstZoomRatioAtOrAbove() {
        Application app = Host.freshApp();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The registry lives in an array so that the owner lambda can return it even though it is
        // created after the lambda, which it needs as its owner.
        LifecycleRegistry[] registry = new LifecycleRegistry[1];
        LifecycleOwner owner = () -> registry[0];
        registry[0] = new LifecycleRegistry(owner);
        registry[0].setCurrentState(Lifecycle.State.RESUMED);
        CameraObserver observer = new CameraObserver(app, registry[0], new CameraObserverCallback() {
            @Override public void onCameraOpened() { }
            @Override public void onCameraTextureAvailable(SurfaceTexture surface) { }
            @Override public void onCameraError(CameraErrorType type) { }
        });
        observer.initializeCamera();
        // The maximum comes from the last zoom ratio the driver lists: 400 percent gives 4.0.
        assertEquals(4.0f, observer.getCameraMaxZoom(), 0.001f);

        // The ratios are 100,150,200,300,400. For 1.2x the first ratio at or above 120 is 150,
        // which is index 1. For 3.0x, 300 matches exactly at index 3.
        observer.setAdjustZoom(1.2f);
        assertEquals(1, observer.getZoomIndex());
        observer.setAdjustZoom(3.0f);
        assertEquals(3, observer.getZoomIndex());
        // 5.0x is above every ratio, so the index stays at 3 from the call before. setMaxZoom then
        // jumps to the last index, 4.
        observer.setAdjustZoom(5.0f);
        assertEquals(3, observer.getZoomIndex());
        observer.setMaxZoom();
        assertEquals(4, observer.getZoomIndex());

        // The owner's state is lowered first and ON_PAUSE is then delivered by hand. On that event
        // the observer must close and release the host camera.
        registry[0].setCurrentState(Lifecycle.State.CREATED);
        observer.onStateChanged(owner, Lifecycle.Event.ON_PAUSE);
        assertFalse(observer.isCameraOpened());
        assertTrue(HostCamera.opened.isReleased());
    }

    /** The platform runs a session's callbacks on the calling thread's looper when no handler is given. */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl")
    public static class HostCameraDevice extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler) throws CameraAccessException {
            // A null handler is replaced by one bound to the caller's looper. In the test the
            // session callbacks are therefore queued on the main looper and run when it idles.
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    @Test
    @Config(shadows = {HostCamera.class, HostCameraDevice.class})
    public void camera2OpensPreviewsFocusesAndCloses() throws Exception {
        Application app = Host.freshApp();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // The camera offers two output sizes, 640x480 and 1280x720, with its sensor at 90 degrees.
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).addOutputSize(new Size(1280, 720)).build());
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        android.hardware.camera2.CameraManager system = app.getSystemService(android.hardware.camera2.CameraManager.class);
        shadowOf(system).addCamera("0", characteristics);

        Camera2Manager manager = new Camera2Manager(app);
        // For a 1200x700 request, 1280x720 is closer than 640x480.
        assertEquals(new Size(1280, 720), manager.getBestPreviewSize("0", 1200, 700));

        TextureView textureView = new TextureView(app);
        // Gives the TextureView a surface texture by reflection, since no display system creates
        // one under the test runner.
        ReflectionHelpers.setField(textureView, "mSurface", new SurfaceTexture(0));
        // Before the preview starts there is no request to orient yet
        manager.setCameraOrientation("0", 270);
        manager.openCamera(app, "0", textureView);
        // Opened, but the session is still configuring: the mode waits in the request
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertNull(ReflectionHelpers.getField(manager, "cameraCaptureSession"));
        manager.setFocusMode("MACRO");
        // Draining the looper delivers the session's configured callback, after which both the
        // device and the session are set.
        Host.idle();
        CameraDevice device = ReflectionHelpers.getField(manager, "cameraDevice");
        assertNotNull(device);
        assertNotNull(ReflectionHelpers.getField(manager, "cameraCaptureSession"));

        // Now that the request exists, sensor 90 and display 270 give (90 - 270 + 360) mod 360 =
        // 180 for the JPEG orientation.
        manager.setCameraOrientation("0", 270);
        CaptureRequest.Builder request = ReflectionHelpers.getField(manager, "captureRequestBuilder");
        assertEquals(CaptureRequest.CONTROL_AF_MODE_MACRO, (int) request.get(CaptureRequest.CONTROL_AF_MODE));
        assertEquals(180, (int) request.get(CaptureRequest.JPEG_ORIENTATION));
        // A mode name it does not recognise falls back to continuous picture, replacing the macro
        // mode set earlier.
        manager.setFocusMode("OTHER");
        assertEquals(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE, (int) request.get(CaptureRequest.CONTROL_AF_MODE));

        // Closing must clear both fields so that a later open starts from nothing.
        manager.closeCamera();
        assertNull(ReflectionHelpers.getField(manager, "cameraDevice"));
        assertNull(ReflectionHelpers.getField(manager, "cameraCaptureSession"));
    }
}
