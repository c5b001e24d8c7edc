/*
 * Events that CameraObserver sends to its owner: camera opened, texture accepted, or an error with
 * its type.
 */
package kr.co.quadalio.simplelens.camera;

import android.graphics.SurfaceTexture;

public interface CameraObserverCallback {
    void onCameraOpened();

    void onCameraTextureAvailable(SurfaceTexture surface);

    void onCameraError(CameraErrorType type);
}
