/*
 * The concrete binding for activity_scan. A static table maps each of the 23 view ids to a slot in
 * a bindings array. The base class fills that array from the root view, with the root
 * RelativeLayout in slot 0. The constructor casts each slot and hands it to ActivityScanBinding's
 * constructor. The layout has no variables or expressions, so the binding steps only clear a dirty
 * flag.
 */
package kr.co.quadalio.simplelens.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import kr.co.quadalio.simplelens.R;

public class ActivityScanBindingImpl extends ActivityScanBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its index in the bindings array. The ids use 1 to 23, and 0 is left for
     * the root view.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ad_view_container, 1);
        sViewsWithIds.put(R.id.layout_body, 2);
        sViewsWithIds.put(R.id.texture_view, 3);
        sViewsWithIds.put(R.id.surface_view, 4);
        sViewsWithIds.put(R.id.middle_view, 5);
        sViewsWithIds.put(R.id.layout_top, 6);
        sViewsWithIds.put(R.id.btn_full_screen, 7);
        sViewsWithIds.put(R.id.layout_top_right, 8);
        sViewsWithIds.put(R.id.btn_rotation, 9);
        sViewsWithIds.put(R.id.btn_settings, 10);
        sViewsWithIds.put(R.id.layout_bottom, 11);
        sViewsWithIds.put(R.id.layout_footer, 12);
        sViewsWithIds.put(R.id.linear_zoom, 13);
        sViewsWithIds.put(R.id.btn_zoom_out, 14);
        sViewsWithIds.put(R.id.seek_zoom, 15);
        sViewsWithIds.put(R.id.btn_zoom_in, 16);
        sViewsWithIds.put(R.id.layout_control, 17);
        sViewsWithIds.put(R.id.btn_gallery, 18);
        sViewsWithIds.put(R.id.btn_focus, 19);
        sViewsWithIds.put(R.id.btn_play, 20);
        sViewsWithIds.put(R.id.btn_flash, 21);
        sViewsWithIds.put(R.id.btn_capture, 22);
        sViewsWithIds.put(R.id.tv_zoom, 23);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityScanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is the array length: the root in slot 0 plus the 23 id slots. It must be higher than
        // every index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ActivityScanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order, not the slot order. For example,
        // btnCapture, in slot 22, is the second view argument. A local field count of 0 means no
        // observable fields are watched.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageButton) bindings[22]
            , (android.widget.ImageButton) bindings[21]
            , (android.widget.ImageButton) bindings[19]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[18]
            , (android.widget.ImageButton) bindings[20]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.ImageButton) bindings[16]
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.FrameLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[13]
            , (android.view.View) bindings[5]
            , (android.widget.SeekBar) bindings[15]
            , (android.view.SurfaceView) bindings[4]
            , (android.view.TextureView) bindings[3]
            , (android.widget.TextView) bindings[23]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on the root view, so the
        // binding can be found again from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called last, once every field is set, so the first rebind sees a fully built object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because the layout has nothing else to track.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Bindings count as pending whenever any flag is set; executeBindings clears them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There are no layout variables, so any id is accepted and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The only work is clearing the flags; no view is updated.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
