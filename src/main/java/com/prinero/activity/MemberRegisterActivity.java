/*
 * Collects phone, card number and password for member sign-up, checks them on the main thread,
 * then sends them to the server from a worker thread. RegisterTask stores the reply in
 * memberResult and posts message 0 when a reply came back, or 1 when none did, to resultHandler.
 * On result code 0 the handler saves the phone and password for auto-login and starts BarcodeTask.
 * That task writes the member barcode image to the app's files directory and posts message 2,
 * which reopens MainActivity with a login extra so it shows the member page, then finishes this
 * screen. memberResult is shared between threads and read only after the message that follows its
 * write.
 */
package com.prinero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.prinero.R;
import com.prinero.barcode.BarcodeGenerator;
import com.prinero.util.DataBus;
import com.prinero.util.SharedPrefs;
import com.prinero.util.ToastUtil;
import com.prinero.util.api.DataService;
import com.prinero.util.model.UserInfo;
import com.prinero.view.LoadingDialogFragment;
import com.prinero.view.WaitingDialogFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;

import java.io.File;

public class MemberRegisterActivity extends BaseActivity implements
		View.OnFocusChangeListener {

	private EditText pwdInput;
	private EditText telInput;
	private LinearLayout rightMenu;
	private LinearLayout backLayout;
	private Button registerButton;
	private EditText pwdAgainInput;
	private View pwdLine;
	private View pwdAgainLine;
	private View telLine;
	private EditText cardNumberInput;
	private View cardLine;
	
	/**
	 * Shown while RegisterTask runs and dismissed by message 0 or 1; waitingDialog covers the
	 * barcode step until message 2.
	 */
	private LoadingDialogFragment loadingDialog;
	private DataService apiClient;
	private Handler resultHandler;
	private UserInfo memberResult;
	private WaitingDialogFragment waitingDialog;
	private BarcodeGenerator barcodeWriter;
	
	private DataBus dataBus;
	/**
	 * Fixed barcode.png path in internal storage, set in initServices; each successful sign-up
	 * overwrites it.
	 */
	private String barcodePath;
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_input_card_number:
			if (hasFocus) {
				cardLine.setSelected(true);
			} else {
				cardLine.setSelected(false);
			}
			break;
		case R.id.et_reg_input_pwd:
			if (hasFocus) {
				pwdLine.setSelected(true);
			} else {
				pwdLine.setSelected(false);
			}
			break;
		case R.id.et_reg_input_tel:
			if (hasFocus) {
				telLine.setSelected(true);
			} else {
				telLine.setSelected(false);
			}
			break;
		case R.id.et_reg_input_pwd_again:
			if (hasFocus) {
				pwdAgainLine.setSelected(true);
			} else {
				pwdAgainLine.setSelected(false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initialize() {

		// Must run first: it creates the dialogs and API client that the click handler and tasks
		// use.
		initServices();

		pwdInput = (EditText) findViewById(R.id.et_reg_input_pwd);
		telInput = (EditText) findViewById(R.id.et_reg_input_tel);
		cardNumberInput = (EditText) findViewById(R.id.et_input_card_number);
		pwdAgainInput = (EditText) findViewById(R.id.et_reg_input_pwd_again);

		cardLine = findViewById(R.id.v_input_card_line);
		pwdAgainLine = findViewById(R.id.v_input_pwd_again_line);
		pwdLine = findViewById(R.id.v_input_pwd_line);
		telLine = findViewById(R.id.v_input_tel_line);

		telInput.setOnFocusChangeListener(this);
		pwdInput.setOnFocusChangeListener(this);
		pwdAgainInput.setOnFocusChangeListener(this);
		cardNumberInput.setOnFocusChangeListener(this);
		registerButton = (Button) findViewById(R.id.btn_register);
		rightMenu = (LinearLayout) findViewById(R.id.lnly_right_menu);
		backLayout = (LinearLayout) findViewById(R.id.lnly_back);

		// This screen hides the right menu and shows a back area that simply finishes the
		// activity.
		rightMenu.setVisibility(View.GONE);
		backLayout.setVisibility(View.VISIBLE);

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Checks run in fixed order and stop at the first failure: empty phone, phone shorter than
		// 9 characters (12345678 is rejected, 123456789 passes), empty card, empty password, empty
		// confirmation, then mismatch; only when all pass do the loading dialog and RegisterTask
		// start.
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//phone length < 9
				if (telInput.getText().toString().equals("")) {
					ToastUtil.show(MemberRegisterActivity.this,
							R.string.member_zone_reg_phone_not_null);
					return;
				} else if (telInput.getText().toString().length() < 9) {
					ToastUtil.show(MemberRegisterActivity.this,
							R.string.global_phone_no_wrong);
					return;
				} else if (cardNumberInput.getText().toString().equals("")) {
					ToastUtil.show(MemberRegisterActivity.this,
							R.string.member_zone_reg_member_card_not_null);
					return;
				} else if (pwdInput.getText().toString().equals("")) {
					ToastUtil
							.show(
									MemberRegisterActivity.this,
									R.string.member_zone_reg_pwd_not_null);
					return;
				} else if (pwdAgainInput.getText().toString().equals("")) {
					ToastUtil.show(MemberRegisterActivity.this,
							R.string.member_zone_reg_input_pwd_again);
					return;
				} else if (!pwdInput.getText().toString()
						.equals(pwdAgainInput.getText().toString())) {
					ToastUtil
							.show(
									MemberRegisterActivity.this,
									R.string.member_zone_reg_pwd_not_match);
					return;
				}
				loadingDialog.show(getSupportFragmentManager(), "");
				new Thread(new RegisterTask()).start();
			}
		});

		/*
		 * 0 註冊成功 1 顯示請檢查您的資料是否正確 2 重複註冊 3 會員資料不存在
		 */
		resultHandler = new Handler() {
			// Runs on the main thread because the handler is created in initialize, so the worker
			// threads reach the UI only through these messages.
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					loadingDialog.dismiss();
					
					// A result code outside 0 to 3 dismisses the loading dialog with no message.
					switch(memberResult.getResultCode()) {
						case 0:
							ToastUtil.show(MemberRegisterActivity.this,
									R.string.global_register_success);
							waitingDialog.show(getSupportFragmentManager(), "");
							// The entered phone and password go into the auto_login preferences
							// before the barcode is built.
							SharedPrefs.putString(MemberRegisterActivity.this, "auto_login", "phone", telInput.getText().toString());
							SharedPrefs.putString(MemberRegisterActivity.this, "auto_login", "password", pwdInput.getText().toString());
							new Thread(new BarcodeTask()).start();
							break;
						case 1:
							ToastUtil.show(MemberRegisterActivity.this,
									R.string.member_zone_reg_check_info);
							break;
						case 2:
							ToastUtil.show(MemberRegisterActivity.this,
									R.string.member_zone_reg_member_exit);
							break;
						case 3:
							ToastUtil.show(MemberRegisterActivity.this,
									R.string.member_zone_member_not_exit);
							break;
					}

					break;
				case 1:
					loadingDialog.dismiss();
					ToastUtil.show(MemberRegisterActivity.this,
							R.string.global_register_failed);
					break;
				case 2:
					waitingDialog.dismiss();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// MainActivity checks this login extra to replace its content with the member
					// page.
					bundle.putString("login", "login");
					intent.putExtras(bundle);
					intent.setClass(MemberRegisterActivity.this,
							MainActivity.class);
					startActivity(intent);
					// Finishing removes the form, so going back from the main screen does not
					// return here.
					finish();
					break;
				}
			}
		};

	}

	@Override
	int getLayoutId() {
		return R.layout.activity_member_register;
	}
	
	public void initServices() {
		apiClient = DataService.getInstance();
		waitingDialog = WaitingDialogFragment.newInstance();
		loadingDialog = LoadingDialogFragment.newInstance();
		barcodePath = getFilesDir().getAbsolutePath()
				+ "/barcode.png";
		dataBus = DataBus.getInstance();
		barcodeWriter = new BarcodeGenerator();
		MainActivity activity = (MainActivity) dataBus.get( "main_activity");
		
	}
	
	/**
	 * Runs on a worker thread after a successful sign-up and relies on memberResult already
	 * holding the server reply.
	 */
	class BarcodeTask implements Runnable{

		@Override
		public void run() {
			File barcodeFile = new File(
					barcodePath);
			// Any old image is removed first so the saved file holds only the new member's
			// barcode.
			if (barcodeFile.exists()) {
				barcodeFile.delete();
			}
			// Encodes the reply's barcode content as CODE_39 in a 500 by 200 matrix, then saves it
			// to barcodePath.
			BitMatrix newMatrix = barcodeWriter.encode(
					memberResult.getBarcodeContent(), 500, 200,
					BarcodeFormat.CODE_39);
			barcodeWriter.saveToFile(newMatrix, memberResult.getBarcodeContent(), barcodePath);

			Message msg = new Message();
			msg.what = 2;
			resultHandler.sendMessage(msg);

		}
		
	}
	
	/**
	 * Reads the form fields on the worker thread and waits on the register call.
	 */
	class RegisterTask implements Runnable {
		@Override
		public void run() {
			memberResult = apiClient.register(
					cardNumberInput.getText().toString(), 
					telInput.getText().toString(), 
					pwdInput.getText().toString());
			
			// A null reply maps to message 1 and the generic failure toast; any non-null reply,
			// even one with an error code, goes through message 0.
			if (memberResult != null) {
				Message msg = new Message();
				msg.what = 0;
				resultHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 1;
				resultHandler.sendMessage(msg);
			}
		}
	}

}
