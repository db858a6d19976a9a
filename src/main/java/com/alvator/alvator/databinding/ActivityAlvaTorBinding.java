/*
 * Holds typed references to the views of one activity layout. inflate builds the layout and hands
 * its root to bind, which looks up every required child by id and either returns a binding or
 * throws. All fields are final and set once in the private constructor, so instances come only
 * from inflate or bind.
 */
package com.alvator.alvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvator.alvator.R;

/**
 * View binding for the layout <strong>activity_batt_air.xml</strong>.
 */
public final class ActivityAlvaTorBinding implements ViewBinding {
    /**
     * The root is the layout's LinearLayout itself, and linearLayoutAlvaTor holds the same object.
     */
    private final LinearLayout rootView;

    /**
     * The public fields that follow are looked up by ids back, clear_data_b, id_bottom_tags,
     * manufacturer_title, nav_back, nav_refresh, nav_save, nav_upgrade, scroll_view,
     * scroll_view_linear, scroll_view_shadow and wait_progress.
     */
    public final ImageButton back;

    public final Button clearDataB;

    public final LinearLayout idBottomTags;

    public final LinearLayout linearLayoutAlvaTor;

    public final TextView manufacturerTitle;

    public final RadioButton navBack;

    public final RadioButton navRefresh;

    public final RadioButton navSave;

    public final RadioButton navUpgrade;

    public final ScrollView scrollView;

    public final LinearLayout scrollViewLinear;

    public final RelativeLayout scrollViewShadow;

    public final ProgressBar waitProgress;

    /**
     * Private so that every instance comes from bind, which has already confirmed that each
     * argument is non-null.
     */
    private ActivityAlvaTorBinding(LinearLayout rootView, ImageButton back, Button clearDataB,
            LinearLayout idBottomTags, LinearLayout linearLayoutAlvaTor, TextView manufacturerTitle,
            RadioButton navBack, RadioButton navRefresh, RadioButton navSave,
            RadioButton navUpgrade, ScrollView scrollView, LinearLayout scrollViewLinear,
            RelativeLayout scrollViewShadow, ProgressBar waitProgress) {
        this.rootView = rootView;
        this.back = back;
        this.clearDataB = clearDataB;
        this.idBottomTags = idBottomTags;
        this.linearLayoutAlvaTor = linearLayoutAlvaTor;
        this.manufacturerTitle = manufacturerTitle;
        this.navBack = navBack;
        this.navRefresh = navRefresh;
        this.navSave = navSave;
        this.navUpgrade = navUpgrade;
        this.scrollView = scrollView;
        this.scrollViewLinear = scrollViewLinear;
        this.scrollViewShadow = scrollViewShadow;
        this.waitProgress = waitProgress;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAlvaTorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAlvaTorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached and added afterwards with addView. Passing
        // parent still lets the root's layout params be built from XML for that parent type.
        View root = inflater.inflate(R.layout.activity_batt_air, parent, false);
        // attachToParent true with a null parent makes parent.addView throw a
        // NullPointerException, so callers that attach must supply a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAlvaTorBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup jump straight to the error path; the return
        // inside it is reached only when every required view was found.
        missingId: {
            // Lookups run in a fixed order, so if several ids are absent the error names the first
            // one in this order, starting with back.
            id = R.id.back;
            // findChildViewById searches beneath rootView, among its children and their
            // descendants, and returns null when nothing has this id.
            ImageButton back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = R.id.clear_data_b;
            Button clearDataB = ViewBindings.findChildViewById(rootView, id);
            if (clearDataB == null) {
                break missingId;
            }

            id = R.id.id_bottom_tags;
            LinearLayout idBottomTags = ViewBindings.findChildViewById(rootView, id);
            if (idBottomTags == null) {
                break missingId;
            }

            // No lookup is done for this entry because it is the root itself. The cast throws
            // ClassCastException, not the missing-id error, if the root is not a LinearLayout.
            LinearLayout linearLayoutAlvaTor = (LinearLayout) rootView;

            id = R.id.manufacturer_title;
            TextView manufacturerTitle = ViewBindings.findChildViewById(rootView, id);
            if (manufacturerTitle == null) {
                break missingId;
            }

            id = R.id.nav_back;
            RadioButton navBack = ViewBindings.findChildViewById(rootView, id);
            if (navBack == null) {
                break missingId;
            }

            id = R.id.nav_refresh;
            RadioButton navRefresh = ViewBindings.findChildViewById(rootView, id);
            if (navRefresh == null) {
                break missingId;
            }

            id = R.id.nav_save;
            RadioButton navSave = ViewBindings.findChildViewById(rootView, id);
            if (navSave == null) {
                break missingId;
            }

            id = R.id.nav_upgrade;
            RadioButton navUpgrade = ViewBindings.findChildViewById(rootView, id);
            if (navUpgrade == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.scroll_view_linear;
            LinearLayout scrollViewLinear = ViewBindings.findChildViewById(rootView, id);
            if (scrollViewLinear == null) {
                break missingId;
            }

            id = R.id.scroll_view_shadow;
            RelativeLayout scrollViewShadow = ViewBindings.findChildViewById(rootView, id);
            if (scrollViewShadow == null) {
                break missingId;
            }

            id = R.id.wait_progress;
            ProgressBar waitProgress = ViewBindings.findChildViewById(rootView, id);
            if (waitProgress == null) {
                break missingId;
            }

            return new ActivityAlvaTorBinding((LinearLayout) rootView, back, clearDataB,
                    idBottomTags, linearLayoutAlvaTor, manufacturerTitle, navBack, navRefresh,
                    navSave, navUpgrade, scrollView, scrollViewLinear, scrollViewShadow,
                    waitProgress);
        }
        // getResourceName turns the int id into its package:type/entry form, and it throws
        // Resources.NotFoundException if these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure names the resource, for example "Missing required view with ID:
        // com.alvator.alvator:id/back". All views are resolved once here, so the binding never
        // sees later hierarchy changes.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
