/*
 * Binds the views of the setting_dialog_list_item layout to typed public fields. Either inflate
 * method builds the view tree and passes it to bind. bind looks up the four required children by
 * ID and either returns a binding holding them all or throws, naming the first ID it could not
 * find. The root is cast to RelativeLayout, so the layout's top-level view must be of that type.
 */
package com.alvator.alvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvator.alvator.R;

public final class SettingDialogListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final TextView settingValue;

  @NonNull
  public final TextView text;

  private SettingDialogListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull AppCompatImageView logo, @NonNull TextView settingValue, @NonNull TextView text) {
    this.rootView = rootView;
    this.image = image;
    this.logo = logo;
    this.settingValue = settingValue;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingDialogListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingDialogListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so the returned view is the layout's own root,
    // which bind needs for its cast and lookups. Passing parent still lets the inflater apply that
    // parent's layout parameters, and attaching is done separately below.
    View root = inflater.inflate(R.layout.setting_dialog_list_item, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingDialogListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores id before its lookup, so breaking out of the labeled block leaves id
    // holding the first ID not found. The lookup order therefore decides which ID the error names
    // when several are absent.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.logo;
      AppCompatImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.setting_value;
      TextView settingValue = ViewBindings.findChildViewById(rootView, id);
      if (settingValue == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a RelativeLayout.
      return new SettingDialogListItemBinding((RelativeLayout) rootView, image, logo,
          settingValue, text);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the exception
    // message shows a readable ID name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
