/*
 * Holds typed references to the views of the settings control screen layout and offers the ways to
 * get one: inflating that layout or binding a view that is already inflated. Every public field is
 * a final view reference set once by the constructor, which a subclass calls with views it has
 * already found. The inflate and bind methods without a component argument fill in the default
 * binding component and forward to the overloads that take one. Those overloads pass the layout
 * resource to the data binding library, which builds the concrete binding and returns it cast to
 * this type.
 */
package kr.co.quadalio.simplelens.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import kr.co.quadalio.simplelens.R;

public abstract class ActivitySettingsControlBinding extends ViewDataBinding {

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
  public final ViewPager2 guideViewPager;
  @NonNull
  public final AppCompatImageView ivDesc;
  @NonNull
  public final ConstraintLayout layoutBottom;
  @NonNull
  public final ConstraintLayout layoutControl;
  @NonNull
  public final LinearLayout layoutDefaultButton;
  @NonNull
  public final LinearLayout layoutDesc;
  @NonNull
  public final LinearLayout layoutGuide;
  @NonNull
  public final ConstraintLayout layoutRoot;
  @NonNull
  public final LinearLayout layoutSizeSwitch;
  @NonNull
  public final ConstraintLayout layoutTop;
  @NonNull
  public final LinearLayout linearZoom;
  @NonNull
  public final SeekBar seekButtonSize;
  @NonNull
  public final SwitchCompat switchSameSize;
  @NonNull
  public final TextView tvDesc;

  /**
   * The view parameters follow the same order as the fields, so a subclass must pass its views in
   * this order and not by position in the layout; _localFieldCount goes to the base class as the
   * number of observed fields this binding tracks.
   */
  protected ActivitySettingsControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnCapture, ImageButton btnFlash, ImageButton btnFocus, ImageButton btnFullScreen,
      ImageButton btnGallery, ImageButton btnPlay, ImageButton btnRotation, ImageButton btnSettings,
      ImageButton btnZoomIn, ImageButton btnZoomOut, ViewPager2 guideViewPager,
      AppCompatImageView ivDesc, ConstraintLayout layoutBottom, ConstraintLayout layoutControl,
      LinearLayout layoutDefaultButton, LinearLayout layoutDesc, LinearLayout layoutGuide,
      ConstraintLayout layoutRoot, LinearLayout layoutSizeSwitch, ConstraintLayout layoutTop,
      LinearLayout linearZoom, SeekBar seekButtonSize, SwitchCompat switchSameSize, TextView tvDesc) {
    super(_bindingComponent, _root, _localFieldCount);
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
    this.guideViewPager = guideViewPager;
    this.ivDesc = ivDesc;
    this.layoutBottom = layoutBottom;
    this.layoutControl = layoutControl;
    this.layoutDefaultButton = layoutDefaultButton;
    this.layoutDesc = layoutDesc;
    this.layoutGuide = layoutGuide;
    this.layoutRoot = layoutRoot;
    this.layoutSizeSwitch = layoutSizeSwitch;
    this.layoutTop = layoutTop;
    this.linearZoom = linearZoom;
    this.seekButtonSize = seekButtonSize;
    this.switchSameSize = switchSameSize;
    this.tvDesc = tvDesc;
  }

  /**
   * Convenience overload that supplies the default binding component, so callers need not handle
   * one.
   */
  @NonNull
  public static ActivitySettingsControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes root and attachToRoot through as LayoutInflater.inflate would take them: with
   * attachToRoot false the new view gets root's layout params but is not added to it. The binding
   * returned comes from the data binding library for this layout.
   */
  @Deprecated
  @NonNull
  public static ActivitySettingsControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySettingsControlBinding>inflateInternal(inflater, R.layout.activity_settings_control, root, attachToRoot, component);
  }

  /**
   * Overload for a view with no parent, using the default component.
   */
  @NonNull
  public static ActivitySettingsControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent and no attaching, so the caller must add the returned root view to
   * a hierarchy itself.
   */
  @Deprecated
  @NonNull
  public static ActivitySettingsControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySettingsControlBinding>inflateInternal(inflater, R.layout.activity_settings_control, null, false, component);
  }

  /**
   * Binds a view that was already inflated from this layout, using the default component.
   */
  @NonNull
  public static ActivitySettingsControlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Asks the base class to build the binding for this layout from the given view and casts the
   * result to this type.
   */
  @Deprecated
  @NonNull
  public static ActivitySettingsControlBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivitySettingsControlBinding)bind(component, view, R.layout.activity_settings_control);
  }
}
