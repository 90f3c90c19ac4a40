/*
 * The binding of layout cdo_settings_usa_legislation_bottom_sheet_layout (the US privacy-choices sheet); its
 * Impl fills the header and the accept button's text.
 */
package com.calldorado.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.android.R;

/**
 * Abstract holder of the views. The only concrete class this file creates is
 * CdoSettingsUsaLegislationBottomSheetLayoutBindingImpl, which inflate returns.
 */
public abstract class CdoSettingsUsaLegislationBottomSheetLayoutBinding extends ViewDataBinding {
    public final ConstraintLayout cdoSettingsLegislationBottomSheet;
    public final View cdoSettingsLegislationDivider;
    public final RecyclerView cdoUsaLegislationRv;
    public final Guideline guidelineBottom;
    public final Guideline guidelineEnd;
    public final Guideline guidelineStart;
    public final Guideline guidelineTop;
    public final TextView headerTitle;
    public final TextView headerTitleNoLegislation;
    public final Button stateAcceptBtn;

    /**
     * Every view reference arrives from the subclass already resolved, so nothing here looks views
     * up by id, and a null argument is stored as null.
     */
    protected CdoSettingsUsaLegislationBottomSheetLayoutBinding(Object bindingComponent, View root, int localFieldCount,
            ConstraintLayout cdoSettingsLegislationBottomSheet, View cdoSettingsLegislationDivider,
            RecyclerView cdoUsaLegislationRv, Guideline guidelineBottom, Guideline guidelineEnd,
            Guideline guidelineStart, Guideline guidelineTop, TextView headerTitle, TextView headerTitleNoLegislation,
            Button stateAcceptBtn) {
        super(bindingComponent, root, localFieldCount);
        this.cdoSettingsLegislationBottomSheet = cdoSettingsLegislationBottomSheet;
        this.cdoSettingsLegislationDivider = cdoSettingsLegislationDivider;
        this.cdoUsaLegislationRv = cdoUsaLegislationRv;
        this.guidelineBottom = guidelineBottom;
        this.guidelineEnd = guidelineEnd;
        this.guidelineStart = guidelineStart;
        this.guidelineTop = guidelineTop;
        // Two header TextViews are kept side by side. This class sets neither their text nor their
        // visibility, so choosing between headerTitle and headerTitleNoLegislation happens
        // elsewhere.
        this.headerTitle = headerTitle;
        this.headerTitleNoLegislation = headerTitleNoLegislation;
        this.stateAcceptBtn = stateAcceptBtn;
    }

    public static CdoSettingsUsaLegislationBottomSheetLayoutBinding inflate(LayoutInflater inflater) {
        // Same inflation as the activity binding: no parent and not attached, so the caller places
        // the root.
        View root = inflater.inflate(R.layout.cdo_settings_usa_legislation_bottom_sheet_layout, null, false);
        // The Impl is built directly with no DataBindingComponent, and the cast selects that
        // constructor overload. This path never goes through DataBinderMapperImpl's tag check.
        return new CdoSettingsUsaLegislationBottomSheetLayoutBindingImpl((DataBindingComponent) null, root);
    }
}
