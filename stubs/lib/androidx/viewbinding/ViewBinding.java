/*
 * Stand-in for androidx.viewbinding:viewbinding's ViewBinding (not served by the registry here).
 * Only what the checked-in binding classes use.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
