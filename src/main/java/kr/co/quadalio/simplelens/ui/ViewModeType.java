package kr.co.quadalio.simplelens.ui;

/**
 * Five named view modes, preview and still variants, with no data.
 */
public enum ViewModeType {
    VIEW_MODE_PREVIEW_01,
    VIEW_MODE_PREVIEW,
    VIEW_MODE_STILL_01,
    VIEW_MODE_STILL_02,
    VIEW_MODE_STILL,
}
