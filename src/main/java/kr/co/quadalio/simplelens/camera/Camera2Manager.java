/*
 * Shows a live Camera2 preview on a TextureView and lets the caller adjust focus and JPEG
 * orientation on it. The caller first picks a size with getBestPreviewSize, which stores it in
 * previewSize, and then calls openCamera. When the device opens, startPreview sizes the texture
 * buffer and builds a preview request aimed at a new Surface. It then creates a one-surface
 * session that starts the repeating request once configured. setFocusMode and setCameraOrientation
 * edit the shared request builder and re-issue it through updatePreview, and closeCamera tears the
 * session, device and surface down in that order.
 */
package kr.co.quadalio.simplelens.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.util.Collections;

// Camera2 API를 사용할 때 사용.
public class Camera2Manager {

    private static final String TAG = "Camera2Manager";

    /**
     * System camera service fetched once in the constructor; used both to open devices and to read
     * characteristics.
     */
    private android.hardware.camera2.CameraManager cameraManager;
    /**
     * Device, session and builder are filled in asynchronously by the callbacks below and stay
     * null until onOpened and onConfigured have run.
     */
    private CameraDevice cameraDevice;
    private CameraCaptureSession cameraCaptureSession;
    private CaptureRequest.Builder captureRequestBuilder;
    private Surface previewSurface; // closeCamera에서 해제

    /**
     * Written only by getBestPreviewSize and read by startPreview, so getBestPreviewSize has to
     * run before the device opens.
     */
    private Size previewSize; // 선택된 프리뷰 사이즈

    public Camera2Manager(Context context) {
        cameraManager = (android.hardware.camera2.CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    // ✅ 카메라 열기
    public void openCamera(Context context, String cameraId, TextureView textureView) {
        try {
            // Without the CAMERA permission the method returns quietly: nothing is opened and no
            // callback fires.
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // With a null handler the callbacks are delivered on the calling thread's Looper.
            cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(@NonNull CameraDevice camera) {
                    cameraDevice = camera;
                    // The preview starts as soon as the device is ready, so the TextureView's
                    // SurfaceTexture must already exist by then.
                    startPreview(textureView);
                }

                @Override
                public void onDisconnected(@NonNull CameraDevice camera) {
                    // Clearing the field on disconnect or error turns setFocusMode,
                    // setCameraOrientation and updatePreview into no-ops.
                    camera.close();
                    cameraDevice = null;
                }

                @Override
                public void onError(@NonNull CameraDevice camera, int error) {
                    camera.close();
                    cameraDevice = null;
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    // ✅ 프리뷰 시작
    private void startPreview(TextureView textureView) {
        try {
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            // Sizes the texture's buffers to the chosen preview size so the camera stream is
            // produced at that resolution.
            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());

            Surface surface = new Surface(surfaceTexture);
            // Kept so closeCamera can release it after the session that used it is closed.
            previewSurface = surface;
            captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            captureRequestBuilder.addTarget(surface);

            // The session's only output is this surface, which is also the request's only target.
            cameraDevice.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    // The device may have been closed between creating the session and its
                    // configuration; in that case the session is not kept.
                    if (cameraDevice == null) return;
                    cameraCaptureSession = session;
                    try {
                        // The repeating request keeps frames flowing until the session is closed
                        // or the request is replaced by updatePreview.
                        cameraCaptureSession.setRepeatingRequest(captureRequestBuilder.build(), null, null);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) { }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    // ✅ 화면 크기에 가장 가까운 프리뷰 사이즈 선택
    public Size getBestPreviewSize(String cameraId, int screenWidth, int screenHeight) {
        try {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = map.getOutputSizes(SurfaceTexture.class);

            // The score is the sum of width and height distances, and only a strictly smaller
            // score wins, so ties keep the earlier size. For a 1920x1080 target, 1920x1080 scores
            // 0 and 1280x720 scores 640+360=1000.
            Size bestSize = sizes[0];
            int minDiff = Integer.MAX_VALUE;

            for (Size size : sizes) {
                int diff = Math.abs(size.getWidth() - screenWidth) + Math.abs(size.getHeight() - screenHeight);
                if (diff < minDiff) {
                    minDiff = diff;
                    bestSize = size;
                }
            }
            // This side effect is what startPreview later reads.
            previewSize = bestSize; // 저장
            return bestSize;
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        // On CameraAccessException the result is null and previewSize keeps its previous value.
        return null;
    }

    // ✅ 포커스 모드 설정
    public void setFocusMode(String mode) {
        if (cameraDevice == null || captureRequestBuilder == null) return;

        // Any string other than the three named cases falls through to continuous-picture.
        switch (mode) {
            case "AUTO":
                captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
                break;
            case "MACRO":
                captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_MACRO);
                break;
            case "CONTINUOUS_VIDEO":
                captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                break;
            case "CONTINUOUS_PICTURE":
            default:
                captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                break;
        }
        // The builder change only reaches the camera once the request is re-issued.
        updatePreview();
    }

    // ✅ 화면 회전에 맞춰 JPEG 방향 보정
    public void setCameraOrientation(String cameraId, int rotation) {
        // Like setFocusMode, needs the builder created in startPreview; before that, the
        // orientation is dropped.
        if (cameraDevice == null || captureRequestBuilder == null) return;
        try {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            int sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // Rotation is treated as degrees. A sensor at 90 with rotation 0 gives 90; with
            // rotation 270 it gives (90-270+360)%360=180. The +360 keeps the value non-negative
            // before the modulo.
            int jpegOrientation = (sensorOrientation - rotation + 360) % 360;
            // The value is carried on the repeating preview request built from this shared
            // builder.
            captureRequestBuilder.set(CaptureRequest.JPEG_ORIENTATION, jpegOrientation);
            updatePreview();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    // ✅ 프리뷰 갱신
    private void updatePreview() {
        // Until onConfigured there is no session; it starts the request with the builder as set.
        if (cameraDevice == null || cameraCaptureSession == null) return;
        try {
            cameraCaptureSession.setRepeatingRequest(captureRequestBuilder.build(), null, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    // ✅ 카메라 닫기
    public void closeCamera() {
        // Session first, then device, then surface, so the surface is released only after nothing
        // still renders into it.
        if (cameraCaptureSession != null) {
            cameraCaptureSession.close();
            cameraCaptureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }
    }
}
