/*
 * Requests a password reset for a phone number and reports the server's answer. The send button
 * validates the input, then runs SendCodeTask on a new thread. The task stores the DataService
 * reply in the shared sendResult field. It posts message 0 when a reply exists and message 1 when
 * the reply is null. The handler turns message 0 into a toast chosen by the reply code, finishing
 * on success, and message 1 into a no-data toast; the line under the input is selected while the
 * input has focus.
 */
package com.prinero.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinero.R;
import com.prinero.common.ToastUtil;
import com.prinero.common.data.DataService;
import com.prinero.common.model.SendCodeResult;

public class ForgetPwdActivity extends BaseActivity {

    private EditText phoneInput;
    private LinearLayout backLayout, rightMenuLayout;
    private Button sendButton;
    private TextView titleText;
    private Handler handler;
    private DataService dataService;
    /**
     * Written by the worker thread before it posts message 0, and read by the handler only after
     * that message arrives.
     */
    private SendCodeResult sendResult;
    private View divider;

    @Override
    int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initViews() {
        initData();
        sendButton = (Button) findViewById(R.id.btn_send);
        backLayout = (LinearLayout) findViewById(R.id.lnly_back);
        rightMenuLayout = (LinearLayout) findViewById(R.id.lnly_right_menu);
        titleText = (TextView) findViewById(R.id.textview_right_menu);
        phoneInput = (EditText) findViewById(R.id.et_alter_pwd_tel);
        divider = findViewById(R.id.et_alter_pwd_line);
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    divider.setSelected(true);
                }else{
                    divider.setSelected(false);
                }
            }
        });

        backLayout.setVisibility(View.VISIBLE);
        rightMenuLayout.setVisibility(View.GONE);
        titleText.setText(getString(R.string.member_zone_alter_pwd_forget));
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A Handler built without arguments binds to the looper of the thread creating it, here
        // the one running initViews, so handleMessage runs there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        // Code 0 means success and closes the screen; codes 1 to 4 each show their
                        // own message and keep the screen open; any other code shows nothing.
                        switch (sendResult.getCode()) {
                            case 0: {
                                ToastUtil.show(ForgetPwdActivity.this, R.string.global_alter_success);
                                finish();
                                break;
                            }
                            case 1: {
                                ToastUtil.show(ForgetPwdActivity.this, R.string.member_zone_reg_check_info);
                                break;
                            }
                            case 2: {
                                ToastUtil.show(ForgetPwdActivity.this, R.string.member_zone_member_not_exit);
                                break;
                            }
                            case 3: {
                                ToastUtil.show(ForgetPwdActivity.this, R.string.member_zone_over_get_pwd_time);
                                break;
                            }
                            case 4: {
                                ToastUtil.show(ForgetPwdActivity.this, R.string.member_zone_register_tip);
                                break;
                            }
                        }
                        break;
                    }
                    // Message 1 means forgetPassword returned null.
                    case 1: {
                        ToastUtil.show(ForgetPwdActivity.this, R.string.global_not_get_data);
                        break;
                    }
                }
            }
        };

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneInput.getText().toString().equals("")) {
                    ToastUtil.show(ForgetPwdActivity.this, R.string.member_zone_input_phone);
                } else if (phoneInput.getText().toString().length() < 9) {
                    ToastUtil.show(ForgetPwdActivity.this, R.string.global_phone_no_wrong);
                } else {
                    new Thread(new SendCodeTask()).start();
                }
            }
        });
    }

    public void initData() {
        dataService = DataService.getInstance();
    }

    class SendCodeTask implements Runnable {

        @Override
        public void run() {
            // The phone text is read again here, so the request uses the input as it stands when
            // the thread runs.
            sendResult = dataService.forgetPassword(phoneInput.getText().toString());
            if (sendResult != null) {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }
    }
}
