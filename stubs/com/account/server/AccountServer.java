// Stand-in for the game's account server that sign-up (app.idcard.validation.SignUpService) calls;
// the real backend is not part of the project. It keeps the accounts it has registered in memory:
// an account it already holds is refused, a new one is accepted and given the next user number.
package com.account.server;

import java.util.HashMap;
import java.util.Map;

public final class AccountServer {
    public static final int OK = 0;
    public static final int ACCOUNT_TAKEN = 1;
    private static final AccountServer INSTANCE = new AccountServer();
    private final Map<String, String[]> accounts = new HashMap<>();

    public static AccountServer getInstance() {
        return INSTANCE;
    }

    public synchronized Reply register(String account, String password, String idCode) {
        if (accounts.containsKey(account)) {
            return new Reply(ACCOUNT_TAKEN, "account already registered: " + account, 0);
        }
        accounts.put(account, new String[]{password, idCode});
        return new Reply(OK, "registered: " + account, accounts.size());
    }

    public static final class Reply {
        public final int status;
        public final String message;
        public final int userId;

        Reply(int status, String message, int userId) {
            this.status = status;
            this.message = message;
            this.userId = userId;
        }
    }
}
