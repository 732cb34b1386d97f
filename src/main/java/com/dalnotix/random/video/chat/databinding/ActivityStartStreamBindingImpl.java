/*
 * Wires the start-stream screen's views to typed fields and forwards rebinding to the embedded
 * gift sheet. The static tables map view ids and the included layout to slots in one array, and
 * the private constructor casts those slots into the fields. Dirty-flag bits in mDirtyFlags record
 * pending work: one bit is set when the gift sheet reports a change and another by invalidateAll.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each pass the same call
 * on to the gift-sheet binding.
 */
package com.dalnotix.random.video.chat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalnotix.random.video.chat.R;

public class ActivityStartStreamBindingImpl extends ActivityStartStreamBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The 22 matches the size of the slot array that mapBindings fills. Slot 1, the
        // RelativeLayout kept as mboundView1, hosts the include, and its binding lands in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        sIncludes.setIncludes(1, 
            new String[] {"layout_giftsheet"},
            new int[] {2},
            new int[] {R.layout.layout_giftsheet});
        // Each id maps to a fixed slot from 3 to 21; mapBindings puts the matching view at that
        // index.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.video, 3);
        sViewsWithIds.put(R.id.remoteVideo, 4);
        sViewsWithIds.put(R.id.videoView, 5);
        sViewsWithIds.put(R.id.lytdetails, 6);
        sViewsWithIds.put(R.id.imgprofile, 7);
        sViewsWithIds.put(R.id.lytname, 8);
        sViewsWithIds.put(R.id.tvGirlName, 9);
        sViewsWithIds.put(R.id.imgcountry, 10);
        sViewsWithIds.put(R.id.tvcountryName, 11);
        sViewsWithIds.put(R.id.tvrate, 12);
        sViewsWithIds.put(R.id.tvbio, 13);
        sViewsWithIds.put(R.id.endcall, 14);
        sViewsWithIds.put(R.id.lytbottom, 15);
        sViewsWithIds.put(R.id.rvEmojis, 16);
        sViewsWithIds.put(R.id.recyclerview, 17);
        sViewsWithIds.put(R.id.lytcommetnt, 18);
        sViewsWithIds.put(R.id.etComment, 19);
        sViewsWithIds.put(R.id.send, 20);
        sViewsWithIds.put(R.id.imggift, 21);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;

    public ActivityStartStreamBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings scans the view tree once and returns the slot array handed to the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivityStartStreamBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of locally observed fields, which is the gift sheet only. The
        // argument order must match the base constructor, so moving a slot means changing both the
        // tables above and these casts.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[14]
            , (android.widget.EditText) bindings[19]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[21]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[7]
            , (com.dalnotix.random.video.chat.databinding.LayoutGiftsheetBinding) bindings[2]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (android.widget.RelativeLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.VideoView) bindings[5]
            );
        // Registers the included binding as local field 0, so its change events reach
        // onFieldChange.
        setContainedBinding(this.lytSheet);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root tag names this layout, and "binding_1" marks the view whose children come from
        // the include.
        this.mboundView0.setTag("layout/activity_start_stream_0");
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag("binding_1");
        setRootTag(root);
        // Replaces the field's all-ones start value with 0x2 and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Marks the included binding dirty too, so a full rebind also refreshes the gift sheet.
        lytSheet.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the gift sheet counts as pending here, even when this binding's own
        // flags are 0.
        if (lytSheet.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is stored; every id yields true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The gift sheet gets the same lifecycle owner, so both bindings observe under one
        // lifecycle.
        lytSheet.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Case 0 is the lytSheet slot registered by setContainedBinding; any other id is
                // ignored and returns false.
                return onChangeLytSheet((com.dalnotix.random.video.chat.databinding.LayoutGiftsheetBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLytSheet(com.dalnotix.random.video.chat.databinding.LayoutGiftsheetBinding LytSheet, int fieldId) {
        // field id 0 stands for a change of the whole binding
        if (fieldId == 0) {
            synchronized(this) {
                    // Returning true after setting bit 0x1 tells the base class to request a
                    // rebind.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before work begins, so a change that arrives during the pass sets
            // a bit for the next one.
            mDirtyFlags = 0;
        }
        // No expressions are bound here; the pass only flushes the gift sheet's pending bindings.
        executeBindingsOn(lytSheet);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): LytSheet
        flag 1 (0x2L): null
    flag mapping end*/
}
