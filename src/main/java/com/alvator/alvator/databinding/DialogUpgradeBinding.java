/*
 * Inflates or wraps the dialog_upgrade layout and keeps an ImageView, an UpgradeProgressView and a
 * TextView found under a LinearLayout root. The inflate overloads build the tree and hand it to
 * bind. bind looks the three children up in order and constructs the holder only if each one is
 * found. Otherwise it throws, naming the first missing resource id.
 */
package com.alvator.alvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvator.alvator.R;
import com.alvator.alvator.otherview.UpgradeProgressView;

public final class DialogUpgradeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final UpgradeProgressView progressV;

  @NonNull
  public final TextView textV;

  private DialogUpgradeBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull UpgradeProgressView progressV, @NonNull TextView textV) {
    this.rootView = rootView;
    this.image = image;
    this.progressV = progressV;
    this.textV = textV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching; the caller places getRoot() where it is
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the dialog root, not the parent. Manual
    // attachment below requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpgradeBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the exception can name the view that failed.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.progress_v;
      // findChildViewById infers its return type from this variable. A view of another class under
      // progress_v fails here with ClassCastException rather than returning null.
      UpgradeProgressView progressV = ViewBindings.findChildViewById(rootView, id);
      if (progressV == null) {
        break missingId;
      }

      id = R.id.text_v;
      TextView textV = ViewBindings.findChildViewById(rootView, id);
      if (textV == null) {
        break missingId;
      }

      // The cast requires the root element to be a LinearLayout.
      return new DialogUpgradeBinding((LinearLayout) rootView, image, progressV, textV);
    }
    // The first null lookup ends the block, and its id is turned into a readable resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
