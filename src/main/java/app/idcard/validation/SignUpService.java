/*
 * Sends a sign-up request through the shared AccountServer away from the caller's thread. It
 * passes the server's status, message and user id back through a RegisterCallback.
 */
package app.idcard.validation;

import com.account.server.AccountServer;

import app.core.async.dispatch.task.TaskExecutor;

/** Sign-up against the game's account server; the answer comes back on a worker thread. */
public class SignUpService {
    private static final SignUpService INSTANCE = new SignUpService();

    public static SignUpService getInstance() {
        return INSTANCE;
    }

    public void register(final String account, final String password, final String idCode, final RegisterCallback callback) {
        // The blocking server call runs on the TaskExecutor, so register returns at once.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AccountServer.Reply reply = AccountServer.getInstance().register(account, password, idCode);
                // Because this runs on the executor thread, a callback that touches views must
                // move that work to the main thread itself.
                callback.onResult(reply.status, reply.message, reply.userId);
            }
        });
    }

    public interface RegisterCallback {
        /** status 0 = accepted; message = the server's text; extra = the new account's user number. */
        void onResult(int status, String message, int extra);
    }
}
