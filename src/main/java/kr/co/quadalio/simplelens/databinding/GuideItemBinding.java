/*
 * Wraps the card view at the root of a guide item layout and holds the one string shown in it.
 * Callers get an instance by inflating the guide item layout or by binding a view already inflated
 * from it, with or without a binding component. setItem is left to a subclass, which must also
 * store the value in mItem so that getItem returns it and the view can be updated.
 */
package kr.co.quadalio.simplelens.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.co.quadalio.simplelens.R;

public abstract class GuideItemBinding extends ViewDataBinding {

  @NonNull
  public final CardView guideItem;

  @Bindable
  protected String mItem;

  protected GuideItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView guideItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideItem = guideItem;
  }

  /**
   * A subclass must store the value in mItem and bring the view up to date.
   */
  public abstract void setItem(@Nullable String item);

  @Nullable
  public String getItem() {
    return mItem;
  }

  @NonNull
  public static GuideItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GuideItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes root and attachToRoot through as LayoutInflater.inflate would take them, then lets
    // the data binding library build the binding for the guide item layout.
    return ViewDataBinding.<GuideItemBinding>inflateInternal(inflater, R.layout.guide_item, root, attachToRoot, component);
  }

  @NonNull
  public static GuideItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GuideItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching; the caller places the root view itself.
    return ViewDataBinding.<GuideItemBinding>inflateInternal(inflater, R.layout.guide_item, null, false, component);
  }

  @NonNull
  public static GuideItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GuideItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding for a view already inflated from the guide item layout and casts it to
    // this type.
    return (GuideItemBinding)bind(component, view, R.layout.guide_item);
  }
}
