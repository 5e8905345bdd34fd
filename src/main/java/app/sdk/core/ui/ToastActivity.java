package app.sdk.core.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.android.lib.string.decrypt.HexDecryptUtils;

public class ToastActivity extends Activity {
    public String application = "";
    public static AdManager bindViews;
    public ProgressDialog getLabel;
    public Runnable enabled = new Runnable() {
        @Override
        public void run() {
            application(application);
        }
    };
    public Handler containers;
    public Runnable adInfos = new Runnable() {
        @Override
        public void run() {
            application(HexDecryptUtils.decrypt(new byte[]{}, 120));
        }
    };
    public Runnable adWidth=new Runnable() {
        @Override
        public void run() {
            application(HexDecryptUtils.decrypt(new byte[]{}, 31));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        containers = new Handler();

    }



    public void application(final String msg) {
        containers.post(new Runnable() {
            @Override
            public void run() {
                Toast toast =  Toast.makeText(ToastActivity.this, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
        });
    }



    //接口
    public interface AdManager {
        void onMessage(String text);
    }

}
