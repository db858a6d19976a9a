/*
 * Single-method callback that hands an integer state code to its implementer.
 */
package com.alvator.alvator.dialog;

public interface OTADialogCallback {

    void otaDialogCallback(int state);
}
