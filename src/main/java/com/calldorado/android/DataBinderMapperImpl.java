/*
 * The caller-id SDK's data-binding mapper (the build generates none): its one bound layout, the US
 * legislation bottom sheet, mapped to its binding class by the root's tag.
 */
package com.calldorado.android;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.databinding.CdoSettingsUsaLegislationBottomSheetLayoutBindingImpl;

/**
 * Serves a single layout. Any other layout id gets null from getDataBinder, and getLayoutId
 * returns 0 for any other tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final String TAG_BOTTOM_SHEET = "layout/cdo_settings_usa_legislation_bottom_sheet_layout_0";

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Returning null for foreign layout ids lets other mappers, if any are chained, try the view
    // instead.
    if (layoutId != R.layout.cdo_settings_usa_legislation_bottom_sheet_layout) {
      return null;
    }
    Object tag = view.getTag();
    // Once the layout id matches, a missing or different tag throws instead of returning null, so
    // a root inflated from the wrong file fails at once.
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    if (TAG_BOTTOM_SHEET.equals(tag)) {
      return new CdoSettingsUsaLegislationBottomSheetLayoutBindingImpl(component, view);
    }
    throw new IllegalArgumentException(
        "The tag for cdo_settings_usa_legislation_bottom_sheet_layout is invalid. Received: " + tag);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Layouts with several roots are not handled: any array of views gives null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return TAG_BOTTOM_SHEET.equals(tag) ? R.layout.cdo_settings_usa_legislation_bottom_sheet_layout : 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    return null;
  }
}
