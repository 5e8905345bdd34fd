/*
 * Collects an account, password, confirmation and ID-card code for sign-up, and checks them both
 * while the user types and on submit. Each text watcher cancels its pending error runnable and
 * re-posts it, so a message fires only three seconds after the last edit, and only if the field is
 * still invalid then. The ID-card watcher also stores IdCardValidator's result in idCardMessage,
 * which register later reads. register checks the fields in a fixed order, shows a progress
 * dialog, calls SignUpService, and reports the outcome through the handler.
 */
package com.privevex;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.sdk.core.ui.ToastActivity;
import app.idcard.validation.IdCardValidator;
import app.idcard.validation.SignUpService;

/******************************************************************************************
 *
 *
 *
 *   Registration Activity for Account Setup
 *   Features:
 *   - Field checks re-scheduled after each edit
 *   - Password confirmation check
 *
 *
 *
 ******************************************************************************************/
public class RegisterActivity extends ToastActivity {
    public String logTag = HexDecryptUtils.decrypt(new byte[]{}, 127);

    public ImageView closeButton;
    public ImageView submitButton;
    public EditText passwordEdit;
    public EditText codeEdit;
    public EditText confirmEdit;
    public EditText accountEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492895);

        closeButton = findViewById(R.id.applyDefaults);
        accountEdit = findViewById(R.id.longitude);
        passwordEdit = findViewById(R.id.id);
        confirmEdit = findViewById(R.id.applyIdentity);
        codeEdit = findViewById(R.id.enableContainers);
        submitButton = findViewById(R.id.regist_btn);

        // Every watcher and the sign-up callback post to this handler, so it must exist before
        // setupListeners runs; created in onCreate, it is bound to the main thread's looper.
        handler = new Handler();
        setupListeners();
    }

    public final void setupListeners() {
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                Log.i(logTag, HexDecryptUtils.decrypt(new byte[]{}, 203) + editable.toString().trim());
                // Removing first keeps one scheduled runnable at most: typing "ab" then "abc"
                // within three seconds cancels the first post, leaving a single check three
                // seconds after the last key, and a now-valid account re-posts nothing.
                handler.removeCallbacks(showAccountError);
                if (!editable.toString().trim().contains(HexDecryptUtils.decrypt(new byte[]{}, 63))) {
                    handler.postDelayed(showAccountError, 3000L);
                }
            }
        });

        confirmEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                handler.removeCallbacks(showConfirmError);
                // This compares untrimmed texts while register compares trimmed ones, and only
                // edits to the confirmation field trigger it, not later edits to the password.
                if (!passwordEdit.getText().toString().equals(editable.toString())) {
                    handler.postDelayed(showConfirmError, 3000L);
                }
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                handler.removeCallbacks(showIdCardMessage);
                // The result is kept in a field because register compares the same message rather
                // than validating again.
                idCardMessage = IdCardValidator.validateIdCard(editable.toString().trim());
                if (!idCardMessage.equals(HexDecryptUtils.decrypt(new byte[]{}, 22))) {
                    handler.postDelayed(showIdCardMessage, 3000L);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fade from transparent to opaque over 300 ms starts, and finish is called
                // without waiting for it.
                ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(300L).start();
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(300L).start();
                register();
            }
        });
    }

    /**
     * Checks run in order and the first failure shows its toast and returns, so the user sees one
     * message per tap: empty fields first, then account content, password match, and finally the
     * stored ID-card result.
     */
    public final void register() {
        String account = accountEdit.getText().toString().trim();
        if (account.length() == 0) {
            showToast(HexDecryptUtils.decrypt(new byte[]{}, 140));
            return;
        }

        String password = passwordEdit.getText().toString().trim();
        if (password.length() == 0) {
            showToast(Base64DecryptUtils.decrypt(new byte[]{}, 231));
            return;
        }

        String confirm = confirmEdit.getText().toString().trim();
        if (confirm.length() == 0) {
            showToast(HexDecryptUtils.decrypt(new byte[]{}, 184));
            return;
        }

        String code = codeEdit.getText().toString().trim();
        if (code.length() == 0) {
            showToast(Base64DecryptUtils.decrypt(new byte[]{}, 32));
            return;
        }

        if (!account.contains(Base64DecryptUtils.decrypt(new byte[]{}, 180))) {
            showToast(Base64DecryptUtils.decrypt(new byte[]{}, 104));
            return;
        }

        if (!password.equals(confirm)) {
            showToast(Base64DecryptUtils.decrypt(new byte[]{}, 20));
            return;
        }

        // Any validator message other than the expected one is shown as the toast itself, so the
        // user sees the validator's own wording.
        if (!idCardMessage.equals(Base64DecryptUtils.decrypt(new byte[]{}, 102))) {
            showToast(idCardMessage);
            return;
        }

        // The dialog covers the screen while the request is pending and is dismissed only inside
        // the callback, on both success and failure.
        progressDialog = ProgressDialog.show(RegisterActivity.this, "", HexDecryptUtils.decrypt(new byte[]{}, 89)); // 觸發遮罩
        SignUpService.getInstance().register(account, password, code, new SignUpService.RegisterCallback() {
            @Override
            public void onResult(final int status, final String message, final int extra) {
                // Posting to the main-thread handler moves the dialog and toast work there,
                // whichever thread SignUpService calls back on.
                handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss(); // 消除遮罩
                                // Status 0 counts as success; any other value shows a fixed prefix
                                // followed by the service's message.
                                if (status == 0) {
                                    showToast(HexDecryptUtils.decrypt(new byte[]{}, 176));
                                    // The one-second delay lets the success toast show before
                                    // signUpListener receives the account and the activity
                                    // finishes.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            signUpListener.onMessage(account);
                                            finish();
                                        }
                                    }, 1000L);
                                } else {
                                    showToast(HexDecryptUtils.decrypt(new byte[]{}, 229) + message);
                                }
                            }
                        });
            }
        });
    }
}
