/*
 * The view binding of layout cdo_settings_usa_legislation_activity_layout (a US state's privacy screen).
 */
package com.calldorado.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.calldorado.android.R;

/**
 * Plain view binding, not data binding. Each view is looked up once in the constructor and the
 * fields are never refreshed.
 */
public final class CdoSettingsUsaLegislationActivityLayoutBinding implements ViewBinding {
    private final View rootView;
    public final Button button;
    public final TextView headerTv;
    public final TextView bodyTitle;
    public final TextView bodyContent;
    public final SwitchCompat checkboxToggle;

    private CdoSettingsUsaLegislationActivityLayoutBinding(View rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id the inflated layout lacks, so a field can be null if
        // the layout and these ids drift apart.
        button = rootView.findViewById(R.id.button);
        headerTv = rootView.findViewById(R.id.header_tv);
        bodyTitle = rootView.findViewById(R.id.body_title);
        bodyContent = rootView.findViewById(R.id.body_content);
        checkboxToggle = rootView.findViewById(R.id.checkbox_toggle);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static CdoSettingsUsaLegislationActivityLayoutBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and attachToRoot false, so no parent layout params apply, and
        // the caller must add getRoot() to a window or container itself.
        return new CdoSettingsUsaLegislationActivityLayoutBinding(
                inflater.inflate(R.layout.cdo_settings_usa_legislation_activity_layout, null, false));
    }
}
