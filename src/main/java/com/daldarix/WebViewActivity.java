/*
 * Hosts a WebView that loads the address passed in the starting intent and reports outcomes to the
 * caller through activity result codes. onCreate configures the WebView and attaches three
 * handlers. PageWebViewClient switches the loading and error views and sends links the WebView
 * should not open to other apps. WebChromeHandler shows alerts, page titles and the file picker,
 * and DownloadHandler asks before queuing a download. Page script reaches the activity through
 * JsBridge, whose reward and jump calls set a result only while the current page has the same
 * scheme, host and port as the opened address. These parts share state through activity fields:
 * pageUrl, errorState and the pending filePathCallback, which onActivityResult answers.
 */
package com.daldarix;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.math.BigDecimal;

import app.share.ShareData;
import app.cache.cleanup.LogUtils;
import app.download.cache.DownloadCacheManager;

public class WebViewActivity extends Activity {


    public WebView webView;
    public View loadingView = null;
    public RelativeLayout errorLayout;
    public TextView reloadButton;

    /**
     * Result codes handed back to the caller: 2 comes from the free-get button with no data or
     * from giveReward with data, and 3 comes only from jumpTo.
     */
    private static final int RESULT_FOR_GIVE_REWARD = 2;
    private static final int RESULT_FOR_JUMP_TO = 3;
    public int progress;

    // 1 表示页面加载出错
    public int errorState = 0;


    /**
     * Pairs the picker launched by openFileChooserIntent with its answer in onActivityResult; any
     * other request code is ignored on success.
     */
    private final static int FILE_CHOOSER_REQUEST_CODE = 36865;
    /**
     * Held from onShowFileChooser until onActivityResult answers it, then set to null so each
     * callback is answered at most once.
     */
    public ValueCallback<Uri[]> filePathCallback;

    // the page that started last in the main frame; the bridge answers only pages of the site this screen opened
    public volatile String pageUrl;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getPackageName();

        setContentView(R.layout.activity_main);


        loadingView = findViewById(R.id.loading_view);
        errorLayout = findViewById(R.id.web_error_layout);
        reloadButton = findViewById(R.id.reload_btn);

        errorLayout.setVisibility(View.GONE);

        TextView freegetButton = findViewById(R.id.button_freeget);

        if (freegetButton != null){
            // When the device language differs from a fixed code, the free-get label is replaced
            // with a second text.
            if (!getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 123))) {
                freegetButton.setText(HexDecryptUtils.decrypt(new byte[]{}, 51));
            }
        }

        webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);// 设置WebView属性，能够执行JavaScript脚本
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);


        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);

        // Mixed-content mode and safe browsing exist only from API 21 and API 26, so each call is
        // guarded by the platform version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(true);
        }


        // Three optional extras drive the screen: the address to load, a flag whose mere presence
        // removes the back button, and an action string that picks zoom, text scaling and the
        // title.
        final Intent intent = getIntent();
        final String url = intent.getStringExtra(Base64DecryptUtils.decrypt(new byte[]{}, 227));
        String button = intent.getStringExtra(Base64DecryptUtils.decrypt(new byte[]{}, 196));
        final String action = intent.getStringExtra(Base64DecryptUtils.decrypt(new byte[]{}, 89));

        // Pinch zoom is turned on only for two specific action values; a null or empty action
        // leaves it off.
        if ( !TextUtils.isEmpty(action) &&(( action.equals(HexDecryptUtils.decrypt(new byte[]{}, 1)) ) || action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 140)))){
            webSettings.setBuiltInZoomControls(true);
        }else{
            webSettings.setBuiltInZoomControls(false);
        }

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT){
            // 竖屏时按屏幕宽度缩放文字大小
            if (!TextUtils.isEmpty(action) && action.equals(HexDecryptUtils.decrypt(new byte[]{}, 18))){
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                // Scales text against an 860-pixel reference width, capped at 1.0. At 720 px:
                // 720/860 = 0.837, rounded to 0.84, and 0.84 × 230 = 193.2 truncates to a text
                // zoom of 193. At 1080 px the ratio 1.26 is capped, giving 230.
                float ratio = (float) screenWidth / 860;
                BigDecimal bdRatio = new BigDecimal(ratio).setScale(2, BigDecimal.ROUND_HALF_UP);
                double zoomRatio = Math.min(bdRatio.doubleValue(), 1.0);
                webSettings.setTextZoom((int) (zoomRatio * 230.0));
            }
        }

        // finish() only schedules closing, so the rest of onCreate still runs when url is null.
        if (url != null) {
            webView.loadUrl(url);

        } else {
            if (getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 59))) {
                Toast.makeText(WebViewActivity.this, HexDecryptUtils.decrypt(new byte[]{}, 9), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(WebViewActivity.this, HexDecryptUtils.decrypt(new byte[]{}, 29), Toast.LENGTH_SHORT).show();
            }

            finish();
        }

        // With a null url the log line ends in the text "null", because string concatenation
        // prints null references that way.
        String logStr = Base64DecryptUtils.decrypt(new byte[]{}, 201) + url;

        LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[]{}, 58), logStr);


        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button fades in from transparent over 300 ms as click feedback.
                ObjectAnimator.ofFloat(v, View.ALPHA, 0, 1).setDuration(300).start();
                //实现网页刷新
                if (webView != null) {
                    errorLayout.setVisibility(View.GONE);
                    // Reload always goes back to the address from the intent, not to the page that
                    // failed. errorState is cleared first, so the next onPageFinished does not
                    // show the error layout again.
                    if (!TextUtils.isEmpty(url)) {
                        if (loadingView != null) {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                        errorState = 0;
                        webView.loadUrl(url);
                    }
                }


            }
        });

        // loadUrl above is asynchronous and its callbacks arrive on this UI thread after onCreate
        // returns, so the handlers attached here still receive the first page's events.
        webView.setWebViewClient(new PageWebViewClient());

        webView.setWebChromeClient(new WebChromeHandler());

        webView.setDownloadListener(new DownloadHandler());

        // 传递奖励
        webView.addJavascriptInterface(new JsBridge(), Base64DecryptUtils.decrypt(new byte[]{}, 142));


        // Uses the action string as the initial title. onReceivedTitle may later replace it with
        // the page title.
        if (action != null) {
            TextView titleView = findViewById(R.id.title);
            titleView.setText(action);
        }


        // Any non-null value removes the back button and stretches the WebView to fill the space
        // below the title bar. The new layout is applied only if the button exists.
        if (button != null) {

            ImageButton backButton = findViewById(R.id.goback);
            if (backButton != null) {
                ViewGroup parent = (ViewGroup) backButton.getParent();
                if (parent != null) {
                    parent.removeView(backButton);
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // 添加规则
                params.addRule(RelativeLayout.BELOW, R.id.web_titleBar);
                params.setMargins(0, 0, 0, 0);
                webView.setLayoutParams(params);
            }


        }

    }

    /**
     * Back always closes the screen; it never steps back through the WebView's history. Closing
     * delivers whatever result was last set.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware Back key is consumed here and routed to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        String logStr = HexDecryptUtils.decrypt(new byte[]{}, 129) + requestCode + HexDecryptUtils.decrypt(new byte[]{}, 224);

        Log.d(HexDecryptUtils.decrypt(new byte[]{}, 186), logStr);
        // Only RESULT_OK with the picker's request code passes a selection to the page. If no
        // intent came back, the page receives a one-element array holding null.
        if (resultCode == RESULT_OK) {
            if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
                if (filePathCallback != null) {
                    // 获取到了content信息
                    Uri result = intent == null ? null : intent.getData();

                    filePathCallback.onReceiveValue(new Uri[]{result});
                    //清空掉值信息
                    filePathCallback = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancel answers with null, and it does so regardless of request code. Any other
            // result code leaves the callback pending.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                //清空掉值信息
                filePathCallback = null;
            }
        }
    }

    public void onCloseButtonClick(View view) {
        onBackPressed();
    }

    /**
     * Sets result 2 with no data and closes at once.
     */
    public void onFreegetButtonClick(View view) {
        setResult(RESULT_FOR_GIVE_REWARD);
        finish();
    }


    /**
     * WebView calls these methods on its own background thread, not the UI thread, which is why
     * pageUrl is read as a volatile field.
     */
    public final class JsBridge {

        /**
         * Compares the current page with the intent address. String.valueOf turns a missing value
         * into the text "null" so that parsing never receives null. A null pageUrl always fails
         * the check.
         */
        private boolean fromOpenedSite() {
            Uri page = Uri.parse(String.valueOf(pageUrl));
            Uri opened = Uri.parse(String.valueOf(getIntent().getStringExtra(Base64DecryptUtils.decrypt(new byte[]{}, 227))));
            // Ports must match exactly. An address that names its default port explicitly reports
            // that number, while one that omits it reports -1, so the two do not match.
            return pageUrl != null && String.valueOf(page.getScheme()).equalsIgnoreCase(String.valueOf(opened.getScheme()))
                    && String.valueOf(page.getHost()).equalsIgnoreCase(String.valueOf(opened.getHost())) && page.getPort() == opened.getPort();
        }

        @JavascriptInterface
        public void giveReward(String data) {
            if (!fromOpenedSite()) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 87), data);
            // Sets the result but does not close the screen; the caller receives it only when the
            // activity finishes.
            setResult(RESULT_FOR_GIVE_REWARD, intent);
        }

        @JavascriptInterface
        public void goback() {
            onBackPressed();
        }

        @JavascriptInterface
        public void jumpTo(String page) {
            if (!fromOpenedSite()) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(HexDecryptUtils.decrypt(new byte[]{}, 224), page);
            // A later setResult replaces an earlier one, so jumpTo after giveReward leaves only
            // result 3.
            setResult(RESULT_FOR_JUMP_TO, intent);

        }

    }


    public class WebChromeHandler extends WebChromeClient {

        /**
         * Replaces the default alert with a localized dialog that can be closed only through its
         * button: setCancelable(false) plus a key listener that swallows every key, including
         * Back.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {

            Log.d(HexDecryptUtils.decrypt(new byte[]{}, 23), Base64DecryptUtils.decrypt(new byte[]{}, 53) + message);

            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

            String title = Base64DecryptUtils.decrypt(new byte[]{}, 235);

            String positiveButton = HexDecryptUtils.decrypt(new byte[]{}, 135);

            if (!getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 201))) {
                title = Base64DecryptUtils.decrypt(new byte[]{}, 55);
                positiveButton = Base64DecryptUtils.decrypt(new byte[]{}, 96);
            }

            builder.setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(positiveButton, null);
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    String logStr = Base64DecryptUtils.decrypt(new byte[]{}, 47) + keyCode + Base64DecryptUtils.decrypt(new byte[]{}, 79) + event;

                    Log.v(HexDecryptUtils.decrypt(new byte[]{}, 103), logStr);

                    //屏蔽按键
                    return true;
                }
            });

            builder.setCancelable(false);

            AlertDialog dialog = builder.create();

            dialog.show();

            // The alert is confirmed immediately, so page script continues without waiting for the
            // user to dismiss the dialog.
            result.confirm();
            return true;
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            String logStr = HexDecryptUtils.decrypt(new byte[]{}, 132) + newProgress;
            Log.d(HexDecryptUtils.decrypt(new byte[]{}, 201), logStr);
             progress = newProgress;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            String logStr = HexDecryptUtils.decrypt(new byte[]{}, 147) + title;

            Log.d(HexDecryptUtils.decrypt(new byte[]{}, 94), logStr);
            // The page title is shown only when the intent carries no preset title or an empty
            // one.
            String presetTitle = getIntent().getStringExtra(Base64DecryptUtils.decrypt(new byte[]{}, 219));

            TextView titleView = findViewById(R.id.title);
            if (presetTitle == null || presetTitle.length() == 0) {
                titleView.setText(title);
            }
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {

            Log.d(HexDecryptUtils.decrypt(new byte[]{}, 104), HexDecryptUtils.decrypt(new byte[]{}, 139));

            // Stores the callback for onActivityResult. Returning true tells WebView the request
            // is being handled.
            WebViewActivity.this.filePathCallback = filePathCallback;

            openFileChooserIntent();
            return true;
        }
    }

    /**
     * Opens a system chooser for a content picker; its answer arrives in onActivityResult under
     * FILE_CHOOSER_REQUEST_CODE.
     */
    public final void openFileChooserIntent() {

        Intent intent = new Intent(Base64DecryptUtils.decrypt(new byte[]{}, 226));
        intent.addCategory(HexDecryptUtils.decrypt(new byte[]{}, 178));
        intent.setType(HexDecryptUtils.decrypt(new byte[]{}, 124));
        startActivityForResult(Intent.createChooser(intent, HexDecryptUtils.decrypt(new byte[]{}, 12)), FILE_CHOOSER_REQUEST_CODE);
    }


    // ---------------------------------------------


    //WebViewClient主要帮助WebView处理各种通知、请求事件的
    public class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Recorded before anything else so the bridge's site check sees the new page as soon
            // as it starts.
            pageUrl = url;
            Log.d(HexDecryptUtils.decrypt(new byte[]{}, 92), HexDecryptUtils.decrypt(new byte[]{}, 184));

            // A fresh load hides an earlier error screen; onPageFinished brings it back while
            // errorState is still 1.
            errorLayout.setVisibility(View.GONE);


            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(Base64DecryptUtils.decrypt(new byte[]{}, 196), HexDecryptUtils.decrypt(new byte[]{}, 23));

            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }

            // errorState is cleared only by the reload button. Once it is 1, every finished page,
            // including the replacement content loaded after an error, shows the error layout
            // again.
            if (errorState == 1 && errorLayout != null){
                errorLayout.setVisibility(View.VISIBLE);
            }

        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            String logStr = Base64DecryptUtils.decrypt(new byte[]{}, 113) + description;

            Log.d(Base64DecryptUtils.decrypt(new byte[]{}, 22), logStr);
            // Legacy callback for API levels below 23; it fires for main-frame failures only, so
            // no frame check is needed.
            errorState = 1;

            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }

            // Replaces the failed page with fixed content through two loads before showing the
            // native error layout above it.
            if (view != null ){
                view.loadUrl(Base64DecryptUtils.decrypt(new byte[]{}, 159));
                webView.loadUrl(Base64DecryptUtils.decrypt(new byte[]{}, 175) + HexDecryptUtils.decrypt(new byte[]{}, 166));
            }

            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }


        }

        /**
         * From API 23 this overload reports every failed resource, so only main-frame failures
         * switch to the error state.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            String logStr = Base64DecryptUtils.decrypt(new byte[]{}, 124) + error;
            Log.d(HexDecryptUtils.decrypt(new byte[]{}, 19), logStr);
            if (!request.isForMainFrame()) {
                return; // a failed sub-resource (image, script) leaves the page as it is
            }

            errorState = 1;
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }

            if (view != null ){
                view.loadUrl(Base64DecryptUtils.decrypt(new byte[]{}, 181));
                webView.loadUrl(HexDecryptUtils.decrypt(new byte[]{}, 73) + HexDecryptUtils.decrypt(new byte[]{}, 147));
            }

            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }

        }


        /**
         * Returning false lets the WebView load the link itself; returning true means another app
         * took it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.d(HexDecryptUtils.decrypt(new byte[]{}, 139), HexDecryptUtils.decrypt(new byte[]{}, 154));
            errorLayout.setVisibility(View.GONE);

            // Only links with one of two prefixes stay in the WebView. Every other scheme goes to
            // an external activity.
            if ( url.startsWith(HexDecryptUtils.decrypt(new byte[]{}, 128)) || url.startsWith(HexDecryptUtils.decrypt(new byte[]{}, 56)) ) {
                return false;
            }

            // If no app can handle the link, startActivity throws and the WebView gets the link
            // instead.
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Base64DecryptUtils.decrypt(new byte[]{}, 124), uri);
                startActivity(intent);
                return true;
            } catch (Exception ex) {
                // 防止Activity 找不到
                return false;
            }
        }
    }


    // DownloadListener--下载链接实现监听
    public class DownloadHandler implements DownloadListener {
        /**
         * Non-null while a download prompt is open; the prompt's three exits reset it to null.
         */
        public Dialog dialog;
        public String url;


        public final void showDownloadDialog(String url) {
            // While a prompt is open, further download requests are dropped, and the first url
            // stays the one that gets downloaded.
            if (dialog != null) {
                return;
            }
            this.url = url;

            String title = HexDecryptUtils.decrypt(new byte[]{}, 99);
            String message = HexDecryptUtils.decrypt(new byte[]{}, 210);
            String positiveButton = HexDecryptUtils.decrypt(new byte[]{}, 146);
            String negativeButton = Base64DecryptUtils.decrypt(new byte[]{}, 186);

            if (!getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 102))) {
                title = HexDecryptUtils.decrypt(new byte[]{}, 188);
                message = HexDecryptUtils.decrypt(new byte[]{}, 15);
                positiveButton = Base64DecryptUtils.decrypt(new byte[]{}, 79);
                negativeButton = HexDecryptUtils.decrypt(new byte[]{}, 141);
            }

            dialog = new AlertDialog.Builder(WebViewActivity.this).setTitle(title).setMessage(message).setPositiveButton(
                    positiveButton, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // 下载该文件
                            startDownloadTask(DownloadHandler.this.url);

                            // Cleared only after the task is queued, so a download started during
                            // queuing is still dropped.
                            dialog = null;
                        }


                    }).setNegativeButton(
                    negativeButton, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog = null;
                        }
                    }).show();

            // Touches outside the dialog do not close it, so Back, through the cancel listener, is
            // the only exit besides the two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialog = null; // dismissed with Back: later downloads may ask again
                }
            });
        }

        /**
         * Builds a ShareData with fixed zero or one values. Only the url and a file name chosen by
         * device language are passed on, as a task queued in the shared DownloadCacheManager
         * instance.
         */
        public final void startDownloadTask(String url) {

            ShareData info = new ShareData();

            info.count = 0;
            info.offset = 0;
            info.scale = 1;
            info.summary = getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 254)) ? HexDecryptUtils.decrypt(new byte[]{}, 70) : Base64DecryptUtils.decrypt(new byte[]{}, 229);
            info.iconUrl = url;
            info.level = 0;

            DownloadCacheManager downloadCacheManager = DownloadCacheManager.getInstance(WebViewActivity.this);
            DownloadCacheManager.TaskInfo task = new DownloadCacheManager.TaskInfo(info.iconUrl);

            task.setFileName(info.summary);
            // The extra adds the current millisecond time to a fixed prefix, so repeated downloads
            // of the same url carry different extras.
            task.setExtra(Base64DecryptUtils.decrypt(new byte[]{}, 104) + System.currentTimeMillis());

            downloadCacheManager.addTask(task);
        }

        /**
         * Every download the page triggers goes through the confirmation prompt; the user agent,
         * content disposition, MIME type and length are not used.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            // 弹框检查用户是否下载

            showDownloadDialog(url);


        }
    }


}
