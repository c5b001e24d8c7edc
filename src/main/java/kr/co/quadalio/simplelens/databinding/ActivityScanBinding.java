/*
 * A data-binding class for the activity_scan layout. It holds one final, typed reference for each
 * view in that layout that has an id, and these fields are filled once by a subclass constructor.
 * The static inflate overloads all end in ViewDataBinding.inflateInternal with
 * R.layout.activity_scan. The bind overloads wrap a view tree that has already been inflated.
 * Overloads without a component argument use DataBindingUtil.getDefaultComponent().
 */
package kr.co.quadalio.simplelens.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.co.quadalio.simplelens.R;

/**
 * Abstract: instances are created only through the inflate and bind factories, which return the
 * concrete subclass.
 */
public abstract class ActivityScanBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final ImageButton btnCapture;

  @NonNull
  public final ImageButton btnFlash;

  @NonNull
  public final ImageButton btnFocus;

  @NonNull
  public final ImageButton btnFullScreen;

  @NonNull
  public final ImageButton btnGallery;

  @NonNull
  public final ImageButton btnPlay;

  @NonNull
  public final ImageButton btnRotation;

  @NonNull
  public final ImageButton btnSettings;

  @NonNull
  public final ImageButton btnZoomIn;

  @NonNull
  public final ImageButton btnZoomOut;

  @NonNull
  public final FrameLayout layoutBody;

  @NonNull
  public final ConstraintLayout layoutBottom;

  @NonNull
  public final ConstraintLayout layoutControl;

  @NonNull
  public final ConstraintLayout layoutFooter;

  @NonNull
  public final ConstraintLayout layoutTop;

  @NonNull
  public final ConstraintLayout layoutTopRight;

  @NonNull
  public final LinearLayout linearZoom;

  @NonNull
  public final View middleView;

  @NonNull
  public final SeekBar seekZoom;

  /**
   * Both a SurfaceView and a TextureView are held, so the screen can use either kind of preview
   * surface.
   */
  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final TextureView textureView;

  @NonNull
  public final TextView tvZoom;

  /**
   * The views arrive already looked up and cast by the subclass. _localFieldCount is passed to
   * ViewDataBinding as the number of observable fields this binding tracks.
   */
  protected ActivityScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adViewContainer, ImageButton btnCapture, ImageButton btnFlash,
      ImageButton btnFocus, ImageButton btnFullScreen, ImageButton btnGallery, ImageButton btnPlay,
      ImageButton btnRotation, ImageButton btnSettings, ImageButton btnZoomIn,
      ImageButton btnZoomOut, FrameLayout layoutBody, ConstraintLayout layoutBottom,
      ConstraintLayout layoutControl, ConstraintLayout layoutFooter, ConstraintLayout layoutTop,
      ConstraintLayout layoutTopRight, LinearLayout linearZoom, View middleView, SeekBar seekZoom,
      SurfaceView surfaceView, TextureView textureView, TextView tvZoom) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adViewContainer = adViewContainer;
    this.btnCapture = btnCapture;
    this.btnFlash = btnFlash;
    this.btnFocus = btnFocus;
    this.btnFullScreen = btnFullScreen;
    this.btnGallery = btnGallery;
    this.btnPlay = btnPlay;
    this.btnRotation = btnRotation;
    this.btnSettings = btnSettings;
    this.btnZoomIn = btnZoomIn;
    this.btnZoomOut = btnZoomOut;
    this.layoutBody = layoutBody;
    this.layoutBottom = layoutBottom;
    this.layoutControl = layoutControl;
    this.layoutFooter = layoutFooter;
    this.layoutTop = layoutTop;
    this.layoutTopRight = layoutTopRight;
    this.linearZoom = linearZoom;
    this.middleView = middleView;
    this.seekZoom = seekZoom;
    this.surfaceView = surfaceView;
    this.textureView = textureView;
    this.tvZoom = tvZoom;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Same meaning of root and attachToRoot as LayoutInflater.inflate. The root supplies layout
    // parameters, and the new tree is added to it only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // Takes an explicit binding component in place of the default one. The result is typed by the
    // generic argument rather than by a cast.
    return ViewDataBinding.<ActivityScanBinding>inflateInternal(inflater, R.layout.activity_scan, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return ViewDataBinding.<ActivityScanBinding>inflateInternal(inflater, R.layout.activity_scan, null, false, component);
  }

  /**
   * For a view whose tree was inflated from activity_scan; the views are looked up by id rather
   * than inflated again.
   */
  public static ActivityScanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityScanBinding bind(@NonNull View view, Object component) {
    // The cast holds because the layout id passed is activity_scan.
    return (ActivityScanBinding)bind(component, view, R.layout.activity_scan);
  }
}
