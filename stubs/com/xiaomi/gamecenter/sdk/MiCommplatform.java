// Stand-in for the Xiaomi game-centre SDK's platform (sign-in, billing, exit dialog; outside SDK,
// not on Maven). It answers from its own state, on the caller's thread:
// - login: answers 0 with the signed-in account; with none, the login stays open until signIn()
//   answers it (a second login meanwhile gets ACTION_EXECUTED); before onUserAgreed it fails.
// - pay: unpaid (PAY_FAILURE) unless markPaid() was called for that order; not signed in: LOGIN_FAILED.
// - exit: the dialog stays open until answerExit(); a second exit meanwhile gets ACTION_EXECUTED.
// - miReportOrder: keeps the reports.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MiCommplatform {
    public static final int SUCCESS = 0;
    public static final int CANCELLED = -12;
    public static final int LOGIN_FAILED = -102;
    public static final int PAY_FAILURE = -18003;
    public static final int ACTION_EXECUTED = -18006;
    public static final int EXIT_CONFIRMED = 10001;

    private static final MiCommplatform instance = new MiCommplatform();

    private boolean agreed;
    private MiAccountInfo account;
    private OnLoginProcessListener openLogin;
    private OnExitListner openExit;
    private final Set<String> paidOrders = new HashSet<>();
    private final List<MiReportOrder> reports = new ArrayList<>();

    public static MiCommplatform getInstance() {
        return instance;
    }

    public synchronized void onUserAgreed(Activity activity) {
        agreed = true;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        int code;
        MiAccountInfo info = null;
        synchronized (this) {
            if (!agreed) {
                code = LOGIN_FAILED;
            } else if (account != null) {
                code = SUCCESS;
                info = account;
            } else if (openLogin != null) {
                code = ACTION_EXECUTED;
            } else {
                openLogin = listener;
                return;
            }
        }
        listener.finishLoginProcess(code, info);
    }

    /** The user signs in with this account (null: signs out); an open login is answered. */
    public void signIn(MiAccountInfo account) {
        OnLoginProcessListener open;
        synchronized (this) {
            this.account = account;
            open = account != null ? openLogin : null;
            if (open != null) {
                openLogin = null;
            }
        }
        if (open != null) {
            open.finishLoginProcess(SUCCESS, account);
        }
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        int code;
        synchronized (this) {
            if (account == null) {
                code = LOGIN_FAILED;
            } else {
                code = paidOrders.remove(buyInfo.getCpOrderId()) ? SUCCESS : PAY_FAILURE;
            }
        }
        listener.finishPayProcess(code);
    }

    /** The user pays the order with this id when it is next asked for. */
    public synchronized void markPaid(String cpOrderId) {
        paidOrders.add(cpOrderId);
    }

    public synchronized void miReportOrder(MiReportOrder order) {
        reports.add(order);
    }

    public synchronized List<MiReportOrder> getReports() {
        return new ArrayList<>(reports);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        synchronized (this) {
            if (openExit == null) {
                openExit = listener;
                return;
            }
        }
        listener.onExit(ACTION_EXECUTED);
    }

    /** The user answers the open exit dialog: exit or stay. */
    public void answerExit(boolean exit) {
        OnExitListner open;
        synchronized (this) {
            open = openExit;
            openExit = null;
        }
        if (open != null) {
            open.onExit(exit ? EXIT_CONFIRMED : CANCELLED);
        }
    }
}
