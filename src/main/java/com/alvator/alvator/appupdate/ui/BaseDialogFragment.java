/*
 * Changes how a DialogFragment is shown, so subclasses can be shown even after the host has saved
 * its state.
 */
package com.alvator.alvator.appupdate.ui;

import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;

public abstract class BaseDialogFragment extends DialogFragment {

    // Sets DialogFragment's private show state by reflection so the dialog can be
    // added with commitAllowingStateLoss instead of the default commit.
    @Override
    public void show(FragmentManager manager, String tag) {
        Class<?> cls = DialogFragment.class;
        try {
            // If a field lookup fails, the error is only logged and the transaction below still
            // runs.
            Field mDismissed = cls.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e(tag, e.toString());
        }

        try {
            // Marks the dialog as shown by itself, matching what DialogFragment's own show would
            // record before adding the fragment.
            Field mShownByMe = cls.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e(tag, e.toString());
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Avoids the IllegalStateException a plain commit throws after state is saved; the
        // addition can be lost if that state is later restored.
        ft.commitAllowingStateLoss();
    }
}
