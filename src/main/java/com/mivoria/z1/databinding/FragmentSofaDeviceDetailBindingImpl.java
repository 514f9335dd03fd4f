/*
 * Drives the sofa device detail screen from its bound values. One long of dirty bits records which
 * of the nine variables changed, and executeBindings later copies only the changed values into the
 * views. Each setter stores its value, sets its own bit, notifies listeners under the variable's
 * id and requests a rebind; setVariable routes by id to those same setters. The two
 * ObservableField variables are also registered as local fields 0 and 1, so a later set() on them
 * reaches onFieldChange and sets the same bit that replacing them would. Bit 0x200 means a full
 * refresh and is included in every mask.
 */
package com.mivoria.z1.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.mivoria.z1.R;

import kotlin.jvm.functions.Function0;

public class FragmentSofaDeviceDetailBindingImpl extends FragmentSofaDeviceDetailBinding {

    /**
     * There are no included layouts, so mapBindings has nothing to resolve across include tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Views that have an id but no binding expression, mapped to their slots in the bindings
        // array: the title view to 10 and the sofa image to 11.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_safe_detail, 10);
        sViewsWithIds.put(R.id.iv_sofa, 11);
    }

    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final TextView mboundView8;
    @NonNull
    private final TextView mboundView9;
    /**
     * Bit map: 0x1 devicePosition, 0x2 aiState, 0x4 clickWork, 0x8 clickClose, 0x10 clickRead,
     * 0x20 clickRest, 0x40 clickOpen, 0x80 clickEntertainment, 0x100 clickArder, 0x200 full
     * refresh. The starting value -1 has every bit set, and the constructor's invalidateAll
     * replaces it with 0x200. Every read and write happens under synchronized(this).
     */
    private long mDirtyFlags = -1L;

    /**
     * Finds all twelve views of root in one pass and places them in an array indexed by the slots
     * the typed fields are taken from.
     */
    public FragmentSofaDeviceDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    /**
     * Slot 0 is the root ConstraintLayout, 1 and 2 are the two text views, 3 to 7 are llWork,
     * llRead, llEntertainment, llArder and llRest, 8 and 9 are text views kept only here, and 10
     * and 11 are the id-only views. The 2 tells the base class to expect two observed fields.
     */
    private FragmentSofaDeviceDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2,
             (android.widget.ImageView) bindings[11], (android.widget.LinearLayout) bindings[6], (android.widget.LinearLayout) bindings[5], (android.widget.LinearLayout) bindings[4], (android.widget.LinearLayout) bindings[7], (android.widget.LinearLayout) bindings[3], (com.mivoria.z1.view.TitleView) bindings[10], (android.widget.TextView) bindings[1], (android.widget.TextView) bindings[2]);
        // Clears the tag each bound view carried so that mapBindings could find it.
        this.llArder.setTag(null);
        this.llEntertainment.setTag(null);
        this.llRead.setTag(null);
        this.llRest.setTag(null);
        this.llWork.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.tvDevicePosition.setTag(null);
        this.tvGateway.setTag(null);
        // Links root back to this instance, so DataBindingUtil.getBinding(root) can return it.
        setRootTag(root);
        // Schedules the first pass. Until that pass runs, no view shows data or has a click
        // callback.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x200 alone is enough: every mask in
                // executeBindings includes it.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    /**
     * True while any bit is still set, meaning some change has not yet reached the views.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The ids match those passed to notifyPropertyChanged in each setter, for example 9 for
     * devicePosition and 1 for aiState. A value of the wrong type fails at the cast with
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
            setClickWork((Function0) variable);
        }
        else if (3 == variableId) {
            setClickClose((Function0) variable);
        }
        else if (6 == variableId) {
            setClickRead((Function0) variable);
        }
        else if (7 == variableId) {
            setClickRest((Function0) variable);
        }
        else if (9 == variableId) {
            setDevicePosition((ObservableField<java.lang.String>) variable);
        }
        else if (5 == variableId) {
            setClickOpen((Function0) variable);
        }
        else if (1 == variableId) {
            setAiState((ObservableField<java.lang.String>) variable);
        }
        else if (4 == variableId) {
            setClickEntertainment((Function0) variable);
        }
        else if (2 == variableId) {
            setClickArder((Function0) variable);
        }
        else {
            // An unknown id changes nothing and returns false, so the caller can tell the variable
            // does not belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * All seven click setters follow this pattern: store the callback, set its bit under the lock,
     * notify listeners, then request a rebind. Passing the same callback again still marks it
     * dirty.
     */
    @Override
    public void setClickWork(@Nullable Function0 ClickWork) {
        this.mClickWork = ClickWork;
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            notifyPropertyChanged(8);
            super.requestRebind();
    }

    @Override
    public void setClickClose(@Nullable Function0 ClickClose) {
        this.mClickClose = ClickClose;
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            notifyPropertyChanged(3);
            super.requestRebind();
    }

    @Override
    public void setClickRead(@Nullable Function0 ClickRead) {
        this.mClickRead = ClickRead;
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            notifyPropertyChanged(6);
            super.requestRebind();
    }

    @Override
    public void setClickRest(@Nullable Function0 ClickRest) {
        this.mClickRest = ClickRest;
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            notifyPropertyChanged(7);
            super.requestRebind();
    }

    @Override
    public void setDevicePosition(@Nullable ObservableField<java.lang.String> DevicePosition) {
        // Moves observation to the new field before storing it, so set() on the old object no
        // longer marks slot 0 dirty; passing null just stops observing.
        updateRegistration(0, DevicePosition);
        this.mDevicePosition = DevicePosition;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(9);
            super.requestRebind();
    }

    @Override
    public void setClickOpen(@Nullable Function0 ClickOpen) {
        this.mClickOpen = ClickOpen;
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            notifyPropertyChanged(5);
            super.requestRebind();
    }

    @Override
    public void setAiState(@Nullable ObservableField<java.lang.String> AiState) {
        updateRegistration(1, AiState);
        this.mAiState = AiState;
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(1);
            super.requestRebind();
    }

    @Override
    public void setClickEntertainment(@Nullable Function0 ClickEntertainment) {
        this.mClickEntertainment = ClickEntertainment;
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            notifyPropertyChanged(4);
            super.requestRebind();
    }

    @Override
    public void setClickArder(@Nullable Function0 ClickArder) {
        this.mClickArder = ClickArder;
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            notifyPropertyChanged(2);
            super.requestRebind();
    }

    /**
     * Called when an observed object in a local slot changes. Returning true tells the base class
     * that a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDevicePosition((ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeAiState((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDevicePosition(ObservableField<java.lang.String> DevicePosition, int fieldId) {
        // Only fieldId 0, the id ObservableField reports on set(), marks the text dirty; other ids
        // are ignored and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAiState(ObservableField<java.lang.String> AiState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the bits under the lock, so a change arriving during this pass sets
        // a fresh bit and is picked up by the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads every variable once into a local, so the whole pass works from one consistent set
        // of values.
        androidx.databinding.ObservableField<java.lang.String> devicePosition = mDevicePosition;
        androidx.databinding.ObservableField<java.lang.String> aiState = mAiState;
        java.lang.String aiStateJavaLangObjectNull = null;
        java.lang.String devicePositionJavaLangObjectNull = null;
        kotlin.jvm.functions.Function0 clickArder = mClickArder;
        kotlin.jvm.functions.Function0 clickEntertainment = mClickEntertainment;
        kotlin.jvm.functions.Function0 clickClose = mClickClose;
        kotlin.jvm.functions.Function0 clickWork = mClickWork;
        kotlin.jvm.functions.Function0 clickRead = mClickRead;
        kotlin.jvm.functions.Function0 clickRest = mClickRest;
        kotlin.jvm.functions.Function0 clickOpen = mClickOpen;

        // Reads the string only when its own bit or 0x200 is set. A null field leaves the text
        // null, which then clears the view.
        if ((dirtyFlags & 0x201L) != 0) {
                // read devicePosition.get()
                if (devicePosition != null) {
                    devicePositionJavaLangObjectNull = devicePosition.get();
                }
        }
        // Example: after setAiState alone, dirtyFlags is 0x2, so only this read and the tvGateway
        // update run, and all seven click blocks are skipped.
        if ((dirtyFlags & 0x202L) != 0) {
                // read aiState.get()
                if (aiState != null) {
                    aiStateJavaLangObjectNull = aiState.get();
                }
        }
        // Each callback is passed with its view to ViewExtsKt.onSingleFunction only when its own
        // bit or 0x200 is set. mboundView8 receives clickOpen and mboundView9 receives clickClose.
        if ((dirtyFlags & 0x240L) != 0) {
            com.mivoria.z1.exts.ViewExtsKt.onSingleFunction(this.mboundView8, clickOpen);
        }
        if ((dirtyFlags & 0x208L) != 0) {
            com.mivoria.z1.exts.ViewExtsKt.onSingleFunction(this.mboundView9, clickClose);
        }
        if ((dirtyFlags & 0x204L) != 0) {
            com.mivoria.z1.exts.ViewExtsKt.onSingleFunction(this.llWork, clickWork);
        }
        if ((dirtyFlags & 0x210L) != 0) {
            com.mivoria.z1.exts.ViewExtsKt.onSingleFunction(this.llRead, clickRead);
        }
        if ((dirtyFlags & 0x220L) != 0) {
            com.mivoria.z1.exts.ViewExtsKt.onSingleFunction(this.llRest, clickRest);
        }
        if ((dirtyFlags & 0x280L) != 0) {
            com.mivoria.z1.exts.ViewExtsKt.onSingleFunction(this.llEntertainment, clickEntertainment);
        }
        if ((dirtyFlags & 0x300L) != 0) {
            com.mivoria.z1.exts.ViewExtsKt.onSingleFunction(this.llArder, clickArder);
        }
        // tvDevicePosition shows the devicePosition text; tvGateway, below, shows the aiState
        // text.
        if ((dirtyFlags & 0x201L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDevicePosition, devicePositionJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x202L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvGateway, aiStateJavaLangObjectNull);
        }
    }
}
