/*
 * One-method interface the host implements; onApprove takes nothing and returns nothing.
 */
package app.core.lib.base.billing.pay;

/** The host's answer to PayManager.showApproveCommonDialog. */
public interface CommonDialogCallback {
    void onApprove();
}
