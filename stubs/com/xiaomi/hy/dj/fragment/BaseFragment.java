// Stand-in for the Xiaomi payment SDK's base pay fragment (outside SDK, not on Maven). A pay
// fragment shows a progress dialog while it pays; onPay starts a payment, and the order's status,
// once asked for with queryResult, comes back through onQuery. There is no order server here: a
// query answers with an empty status. Errors go to the pay callback, kept as the last error code.
package com.xiaomi.hy.dj.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    ProgressDialog dialog;
    private int errorCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new ProgressDialog(getActivity());
    }

    public abstract void onPay(String payType, String orderInfo, String extendInfo);

    public abstract void onQuery(String status);

    /** Asks for the order's status after the delay; the answer goes to onQuery. */
    public void queryResult(String payType, long delay, long interval) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onQuery("");
            }
        }, delay);
    }

    public void callbackErrorcode(int code) {
        errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
