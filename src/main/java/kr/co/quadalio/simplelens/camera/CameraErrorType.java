/*
 * Names three kinds of camera failure: opening, texture and preview.
 */
package kr.co.quadalio.simplelens.camera;

public enum CameraErrorType {

    OPEN_ERROR,
    TEXTURE_ERROR,
    PREVIEW_ERROR,
}
