/*
 * Binds the sofa device detail layout to its data. It holds typed references to the layout's
 * image, title, text and row views, plus bindable slots for two ObservableField strings and seven
 * Function0 click callbacks. Callers get an instance from the static inflate or bind factories,
 * which resolve the concrete binding for this layout, and then supply values through the setters.
 * The getters only return the last stored value. Storing a value, marking it dirty and pushing it
 * to the views is left to the subclass that implements the abstract setters.
 */
package com.mivoria.z1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.mivoria.z1.R;
import com.mivoria.z1.view.TitleView;

import kotlin.jvm.functions.Function0;

/**
 * The view fields are final and assigned once in the constructor. The bindable fields below are
 * written only by subclass setters.
 */
public abstract class FragmentSofaDeviceDetailBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivSofa;
    @NonNull
    public final LinearLayout llArder;
    @NonNull
    public final LinearLayout llEntertainment;
    @NonNull
    public final LinearLayout llRead;
    @NonNull
    public final LinearLayout llRest;
    @NonNull
    public final LinearLayout llWork;
    @NonNull
    public final TitleView titleSafeDetail;
    @NonNull
    public final TextView tvDevicePosition;
    @NonNull
    public final TextView tvGateway;
    /**
     * Protected and never assigned here, so each getter returns null until its setter has run.
     */
    @Bindable
    protected ObservableField<String> mAiState;
    @Bindable
    protected Function0 mClickArder;
    @Bindable
    protected Function0 mClickClose;
    @Bindable
    protected Function0 mClickEntertainment;
    @Bindable
    protected Function0 mClickOpen;
    @Bindable
    protected Function0 mClickRead;
    @Bindable
    protected Function0 mClickRest;
    @Bindable
    protected Function0 mClickWork;
    @Bindable
    protected ObservableField<String> mDevicePosition;

    /**
     * _localFieldCount tells the base class how many observable objects a subclass will watch. The
     * nine views arrive already located, in this parameter order, and are stored as given.
     */
    protected FragmentSofaDeviceDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                              ImageView ivSofa, LinearLayout llArder, LinearLayout llEntertainment, LinearLayout llRead, LinearLayout llRest, LinearLayout llWork, TitleView titleSafeDetail, TextView tvDevicePosition, TextView tvGateway) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivSofa = ivSofa;
        this.llArder = llArder;
        this.llEntertainment = llEntertainment;
        this.llRead = llRead;
        this.llRest = llRest;
        this.llWork = llWork;
        this.titleSafeDetail = titleSafeDetail;
        this.tvDevicePosition = tvDevicePosition;
        this.tvGateway = tvGateway;
    }

    /**
     * Returns the ObservableField last passed to setDevicePosition, not its current string; call
     * get() on it to read the text.
     */
    public ObservableField<String> getDevicePosition() {
        return mDevicePosition;
    }

    /**
     * The implementation stores the field, marks it dirty and requests a rebind, so the view text
     * updates on a later pass rather than during this call; null is accepted.
     */
    public abstract void setDevicePosition(@Nullable ObservableField<String> devicePosition);

    public ObservableField<String> getAiState() {
        return mAiState;
    }

    public abstract void setAiState(@Nullable ObservableField<String> aiState);

    public Function0 getClickWork() {
        return mClickWork;
    }

    public abstract void setClickWork(@Nullable Function0 clickWork);

    public Function0 getClickRead() {
        return mClickRead;
    }

    public abstract void setClickRead(@Nullable Function0 clickRead);

    public Function0 getClickEntertainment() {
        return mClickEntertainment;
    }

    public abstract void setClickEntertainment(@Nullable Function0 clickEntertainment);

    public Function0 getClickArder() {
        return mClickArder;
    }

    public abstract void setClickArder(@Nullable Function0 clickArder);

    public Function0 getClickRest() {
        return mClickRest;
    }

    public abstract void setClickRest(@Nullable Function0 clickRest);

    public Function0 getClickOpen() {
        return mClickOpen;
    }

    public abstract void setClickOpen(@Nullable Function0 clickOpen);

    public Function0 getClickClose() {
        return mClickClose;
    }

    public abstract void setClickClose(@Nullable Function0 clickClose);

    /**
     * Uses the default binding component. With attachToRoot false, root only supplies layout
     * parameters to the inflated view.
     */
    @NonNull
    public static FragmentSofaDeviceDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                          boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates R.layout.fragment_sofa_device_detail through inflateInternal, which creates the
     * binding class registered for that layout and returns it as this type.
     */
    @NonNull
    @Deprecated
    public static FragmentSofaDeviceDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                          boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.<FragmentSofaDeviceDetailBinding>inflateInternal(inflater, R.layout.fragment_sofa_device_detail, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add getRoot() to a view
     * hierarchy itself.
     */
    @NonNull
    public static FragmentSofaDeviceDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSofaDeviceDetailBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable Object bindingComponent) {
        return ViewDataBinding.<FragmentSofaDeviceDetailBinding>inflateInternal(inflater, R.layout.fragment_sofa_device_detail, null, false, bindingComponent);
    }

    /**
     * For a view already inflated from this layout, using the default binding component.
     */
    public static FragmentSofaDeviceDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Delegates to ViewDataBinding.bind with this layout's id and casts the result to this type.
     */
    @Deprecated
    public static FragmentSofaDeviceDetailBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (FragmentSofaDeviceDetailBinding)bind(bindingComponent, view, R.layout.fragment_sofa_device_detail);
    }
}
