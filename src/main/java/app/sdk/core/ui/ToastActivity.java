/*
 * An Activity base that shows short toasts centred on the screen, posting each one through a
 * Handler made in onCreate, so a toast can be requested from any thread that holds the activity.
 * Three ready Runnables wrap showToast: one shows the text in idCardMessage when it runs, and the
 * other two show fixed decrypted messages. showToast must not be called before onCreate, because
 * handler is null until then.
 */
package app.sdk.core.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.android.lib.string.decrypt.HexDecryptUtils;

public class ToastActivity extends Activity {
    public String idCardMessage = "";
    public static SignUpListener signUpListener;
    public ProgressDialog progressDialog;
    public Runnable showIdCardMessage = new Runnable() {
        @Override
        public void run() {
            // Reads idCardMessage when it runs, not when it is posted, so set the field before
            // posting this Runnable.
            showToast(idCardMessage);
        }
    };
    public Handler handler;
    public Runnable showAccountError = new Runnable() {
        @Override
        public void run() {
            showToast(HexDecryptUtils.decrypt(new byte[]{}, 120));
        }
    };
    public Runnable showConfirmError=new Runnable() {
        @Override
        public void run() {
            showToast(HexDecryptUtils.decrypt(new byte[]{}, 31));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        handler = new Handler();

    }



    public void showToast(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast =  Toast.makeText(ToastActivity.this, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
        });
    }



    //接口
    public interface SignUpListener {
        void onMessage(String text);
    }

}
