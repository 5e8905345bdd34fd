/*
 * A process-wide Handler on the main looper that forwards each message it handles to the listeners
 * in its vector, calling them on the main thread. getInstance returns the single instance built by
 * the holder class's static initializer. With no listeners, the message is only logged.
 */
package app.core.async.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import java.util.Vector;

public class MessageDispatcher extends Handler {
    public static final String TAG = MessageDispatcher.class.getSimpleName();
    public Vector<MessageListener> listeners = new Vector<>();

    public MessageDispatcher() {
        super(Looper.getMainLooper());
        Log.e(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 24));
    }

    public static class MessageDispatcherHolder {
        public static final MessageDispatcher instance = new MessageDispatcher();

        public static MessageDispatcher getInstance() {
            return instance;
        }
    }

    public static MessageDispatcher getInstance() {
        return MessageDispatcherHolder.getInstance();
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (listenerCount() > 0) {
            notifyListeners(message);
        } else {
            Log.e(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 11));
        }
    }

    public synchronized int listenerCount() {
        return listeners.size();
    }
    public final void notifyListeners(Message message) {
        // Copying to an array first lets listeners change the vector during a callback without
        // disturbing this loop; the last element is called first.
        Object[] temp = listeners.toArray();
        for (int i=temp.length-1; i>=0; i--) {
            ((MessageListener)temp[i]).onMessage(message);
        }
    }

    public interface MessageListener {
        void onMessage(Message message);
    }
}
