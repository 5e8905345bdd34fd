/*
 * Callback interface whose single method receives a uid string result.
 */
package app.notify.progress.task.channel.state.listener;

public interface AccountService {
    void onResult(String uid);
}
