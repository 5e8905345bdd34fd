/*
 * Static slot the host fills; it is null until set, and the class cannot be instantiated.
 */
package app.core.lib.base.billing;

import app.core.lib.base.billing.pay.CommonDialogCallback;

/** Holds the callback the host hands in for PayManager.showApproveCommonDialog. */
public final class AppHolder {
    public static CommonDialogCallback approveCallback;

    private AppHolder() {
    }
}
