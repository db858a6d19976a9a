/*
 * Gates two location scans in MainActivity behind runtime permissions: a coarse-location set and a
 * fine-location set, each also asking for external storage read and write. The two
 * ...WithPermissionCheck methods run the scan at once when the set is held, call the activity's
 * explain method when a rationale is due, and otherwise ask the system. The proceed and cancel
 * methods let the activity either request again or report denial after its explanation. The
 * system's answer returns through onRequestPermissionsResult, which picks the set by request code
 * and then runs the scan, reports denial, or reports never-ask.
 */
package com.alvator.alvator;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ConstantConditions")
final class MainActivityPermissionsDispatcher {
    /**
     * The array held here is also the one rechecked for rationale in onRequestPermissionsResult,
     * so the check and the request always cover the same set.
     */
    private static final String[] PERMISSION_NEEDLOCATIONSCANCOARSE = {"android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Must differ from REQUEST_NEEDLOCATIONSCANFINE, because onRequestPermissionsResult tells the
     * two flows apart only by this code.
     */
    private static final int REQUEST_NEEDLOCATIONSCANCOARSE = 0;

    private static final String[] PERMISSION_NEEDLOCATIONSCANFINE = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_NEEDLOCATIONSCANFINE = 1;

    private MainActivityPermissionsDispatcher() {
    }

    static void needLocationScanCOARSEWithPermissionCheck(MainActivity target) {

        String[] PERMISSIONS = PERMISSION_NEEDLOCATIONSCANCOARSE;
        // When the set is already held, the scan runs directly and no system dialog appears.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            // BEGIN_INCLUDE(needLocationScanCOARSE)
            target.needLocationScanCOARSE();
            // END_INCLUDE(needLocationScanCOARSE)
        } else {
            // On this path no request is made here; it is left to
            // proceedNeedLocationScanCOARSEPermissionRequest or
            // cancelNeedLocationScanCOARSEPermissionRequest, which the explanation can call.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                target.needLocationExplainCOARSE();
            } else {
                ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_NEEDLOCATIONSCANCOARSE);
            }
        }
    }

    static void needLocationScanFINEWithPermissionCheck(MainActivity target) {

        String[] PERMISSIONS = PERMISSION_NEEDLOCATIONSCANFINE;
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            // BEGIN_INCLUDE(needLocationScanFINE)
            target.needLocationScanFINE();
            // END_INCLUDE(needLocationScanFINE)
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                target.needLocationExplainFINE();
            } else {
                ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_NEEDLOCATIONSCANFINE);
            }
        }
    }

    static void proceedNeedLocationScanCOARSEPermissionRequest(MainActivity target) {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDLOCATIONSCANCOARSE, REQUEST_NEEDLOCATIONSCANCOARSE);
    }

    static void cancelNeedLocationScanCOARSEPermissionRequest(MainActivity target) {
        target.needLocationDeniedCOARSE();
    }

    static void proceedNeedLocationScanFINEPermissionRequest(MainActivity target) {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDLOCATIONSCANFINE, REQUEST_NEEDLOCATIONSCANFINE);
    }

    static void cancelNeedLocationScanFINEPermissionRequest(MainActivity target) {
        target.needLocationDeniedFINE();
    }

    /**
     * Request codes other than 0 and 1 fall to the default branch and are ignored, so other
     * requests made by the activity pass through untouched.
     */
    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_NEEDLOCATIONSCANCOARSE:
                // BEGIN_INCLUDE(onRequestPermissionsResult)
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.needLocationScanCOARSE();
                } else {
                    // A refusal while the system no longer offers a rationale is treated as
                    // never-ask; a refusal with a rationale still available is a plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target,
                            PERMISSION_NEEDLOCATIONSCANCOARSE)) {
                        target.needLocationNeverAskCOARSE();
                    } else {
                        target.needLocationDeniedCOARSE();
                    }
                }
                // END_INCLUDE(onRequestPermissionsResult)
                break;
            case REQUEST_NEEDLOCATIONSCANFINE:
                // BEGIN_INCLUDE(onRequestPermissionsResult)
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.needLocationScanFINE();
                } else {
                    // Same rule as the coarse branch, applied to the fine-location set.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDLOCATIONSCANFINE)) {
                        target.needLocationNeverAskFINE();
                    } else {
                        target.needLocationDeniedFINE();
                    }
                }
                // END_INCLUDE(onRequestPermissionsResult)
                break;
            default:
                break;
        }
    }
}
