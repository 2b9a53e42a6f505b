/*
 * Hosts the app's main screen: a left drawer menu whose positions map to content fragments or
 * outside pages, all shown in one content container. Setup in initViews waits until initialize has
 * cleared the privacy notice, or found an updated install. It then registers the push token,
 * publishes this activity on the DataBus, wires the drawer, picks a start page from the launch
 * intent, and starts network polling and a version check. Background threads do the network work
 * and post results to Handlers created on the main thread, which show dialogs, toasts or page
 * refreshes. Later intents go through onNewIntent, which applies the same page-selection rules
 * once the drawer exists.
 */
package com.prinero.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prinero.PrineRoApplication;
import com.prinero.PrivacyText;
import com.prinero.R;
import com.prinero.adapter.DrawerAdapter;
import com.prinero.fragment.HomeFragment;
import com.prinero.fragment.LoginFragment;
import com.prinero.fragment.MemberFragment;
import com.prinero.fragment.MenuPage2Fragment;
import com.prinero.fragment.MenuPage3Fragment;
import com.prinero.fragment.MenuPage4Fragment;
import com.prinero.fragment.MenuPage5Fragment;
import com.prinero.fragment.MenuPage6Fragment;
import com.prinero.util.DataBus;
import com.prinero.util.NetworkUtil;
import com.prinero.util.PageRefresher;
import com.prinero.util.SharedPrefs;
import com.prinero.util.ToastUtil;
import com.prinero.util.api.DataService;
import com.prinero.util.model.SendCodeResult;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	private DrawerLayout drawer;
	private ImageButton drawerButton;
	private LinearLayout rightMenu;
	public TextView rightMenuText;
	/**
	 * Refreshed on the main thread when polling sees the network return after an outage, so it
	 * must be assigned before that can happen; nothing in this class sets it.
	 */
	public PageRefresher pageRefresher;
	public TextView logoutView;

    /**
     * Stays null until setupDrawer runs from initViews; onNewIntent checks it to tell whether
     * setup has happened yet.
     */
    private String[] menuTitles;
	private ListView drawerList;
	private DataBus dataBus;

	/** 從系統返回按鈕事件，是否已按過返回鍵時間 */
	private long lastBackPress = 0;

	/** 漢堡選單 */
	private LinearLayout drawerPanel;
	/**
	 * Fetched lazily on the version-check thread the first time checkForUpdate runs.
	 */
	private DataService apiClient;
	/** 無網絡提示次數 */
	private int timerFailCount = 0;
	/** timer接口返回值 0經歷過無網絡 1經歷過有網絡 */
	private int timerState = 1;
	/** 網絡狀態標識符 */
	private boolean networkOk = true;
	public View registerView;

    /**
     * 在Main Thread中做的事
     */
    private void initViews() {
        // The push token is saved under reg_id in preferences, then sent to the server on a new
        // thread so the network call stays off the main thread.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                final String token = instanceIdResult.getToken();
                SharedPrefs.putString(MainActivity.this, "reg_id", "reg_id", token);
                new Thread(){
                    @Override
                    public void run() {
                        DataService.getInstance().registerPushToken(token);
                    }
                }.start();
            }
        });
		// 註冊至 DataBus
		registerActivity();

		// 設定 drawer 設定
		drawer = (DrawerLayout) findViewById(R.id.drawerlayout_main);

		drawerButton = (ImageButton) findViewById(R.id.button_drawer);

		rightMenu = (LinearLayout) findViewById(R.id.lnly_right_menu);
		rightMenuText = (TextView) findViewById(R.id.textview_right_menu);
		logoutView = (TextView) findViewById(R.id.tv_logout);
		registerView = findViewById(R.id.tv_register);
		drawerList = (ListView) findViewById(R.id.listview_drawer);
		LinearLayout rightContentLayout = (LinearLayout) findViewById(R.id.linearlayout_right_content);

		drawerPanel = (LinearLayout) findViewById(R.id.linearlayout_drawer);
		// Alpha 180 of 255 leaves the drawer background partly see-through.
		drawerPanel.getBackground().setAlpha(180);

		drawerButton.setOnClickListener(this);
		rightMenu.setOnClickListener(this);
		logoutView.setOnClickListener(this);
		registerView.setOnClickListener(this);

		// Must run before the intent is read below, since it loads the menuTitles used by
		// setTitle.
		setupDrawer();


        ((PrineRoApplication) PrineRoApplication.getInstance()).setMainActivity(this);

        Bundle bundle = null;
        int position = -1;
        // 無論第一次或第二次進都判斷要秀什麼page
        Intent intent = getIntent();


        if (intent != null) {
            bundle = intent.getExtras();
            // A push extra wins; only when it is absent does a deep-link path containing /member
            // select position 0, which showPage maps to the login page.
            position = intent.getIntExtra("gui_id_from_jpush", -1);
            if (position == -1 && intent.getData() != null) {
                String data = intent.getData().getPath();
                if (!TextUtils.isEmpty(data)) {
                    if (data.contains("/member")) {
                        position = 0;
                    }
                }
            }
            if (position >= 0) {
                // 標題設定
                setTitle(menuTitles[position]);
            }

            final int pageIndex = position;

            // Posted 100 ms later, so it runs after the default fragment chosen below has been
            // added, and its replace lands over it; for example a push with index 3 first shows
            // the home page, then MenuPage3Fragment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pageIndex >= 0) {
                        showPage(pageIndex);
                    }
                }
            }, 100);
        }

        // A login extra, as sent by MemberRegisterActivity after sign-up, opens the member page
        // without a back-stack entry; otherwise the home page is added and recorded on the back
        // stack.
        if (bundle != null) {
            if (bundle.getString("login") != null) {
                replaceFragment(new MemberFragment(), false);
            } else {
                addFragment(new HomeFragment(), true);
            }
        } else {
            addFragment(new HomeFragment(), true);
        }

        // 每3秒檢查一次網路狀態
        startNetworkPolling();
        // 開啟時檢查版本
        checkForUpdate();
    }

    /**
     * 開啟fb粉絲專頁
     */
    private void openFacebookPage() {
		// Hands the link to whichever app handles ACTION_VIEW for web addresses.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplebrand")));
	}

	/**
	 * 開啟官網
	 */
	private void openWebsite() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.store.example/")));
	}

	/**
	 * Drawer 設定
	 */
	private void setupDrawer() {
		// The string array both labels the drawer rows and supplies titles by the same position
		// passed to showPage, so its order must match the cases there.
		menuTitles = getResources().getStringArray(R.array.shoes_drawer_left_array);
		drawerList.setAdapter(new DrawerAdapter(menuTitles, this));
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Navigation happens either way; with the network flagged down the user also gets
				// a reminder toast.
				if (networkOk) {
					drawerList.setItemChecked(position, true);
					setTitle(menuTitles[position]);
					drawer.closeDrawer(Gravity.LEFT);
					showPage(position);
				} else {
					drawerList.setItemChecked(position, true);
					setTitle(menuTitles[position]);
					drawer.closeDrawer(Gravity.LEFT);
					showPage(position);
					ToastUtil.show(MainActivity.this, R.string.global_check_network);
				}
			}
		});

		drawerList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/** 是否為更新後的安裝（首次安裝時間早於最後更新時間） */
	private boolean wasUpdated() {
		// Defaults to true, so a failed package lookup counts as an update and skips the privacy
		// prompt; it turns false only when the first install time is not earlier than the last
		// update time, as on a fresh install where both are equal.
		boolean updated = true;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (packageInfo.firstInstallTime >= packageInfo.lastUpdateTime) {
				updated = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return updated;
	}

	/**
	 * 查新版
	 */
	public void checkForUpdate() {
		// Created on the main thread, so the dialog below is built there even though the check
		// itself runs on a worker thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					new AlertDialog.Builder(MainActivity.this).setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.global_app_outdate_title)
							.setMessage(R.string.global_app_outdate_content)
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									// Dismissing the outdated-app dialog without pressing OK
									// closes this activity.
									finish();
								}
							}).setPositiveButton(getString(R.string.btn_dialog_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String appPackageName = getPackageName();
							// Tries the store app's market link first and falls back to the
							// store's web page when no activity can handle it.
							try {
								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id=" + appPackageName)));
							} catch (ActivityNotFoundException e) {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/details?id="
												+ appPackageName)));
							}
						}
					}).show();
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (apiClient == null) {
						apiClient = DataService.getInstance();
					}
					PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					SendCodeResult result = apiClient.checkVersion(packageInfo.versionName);
					// Only status 1 from the server triggers the prompt; a null result, any other
					// status or any exception leaves the app running with no message.
					if (result != null && 1 == result.getStatus()) {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void startNetworkPolling() {
		// Message 1 marks the network down and shows a toast; message 200 marks it up and
		// refreshes the current page.
		final Handler timerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						networkOk = false;
						ToastUtil.show(MainActivity.this, R.string.global_check_network);
						break;
					case 200:
						networkOk = true;
						pageRefresher.refresh();
						break;
				}
			}
		};

        // A daemon timer: first check after 1 s, then every 3 s, each run on the timer's own
        // thread.
        timer = new Timer(true);

		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				boolean networkConnected = NetworkUtil.isConnected(MainActivity.this);

				// timerFailCount and timerState make each transition report once: starting
				// connected (state 1) nothing is sent; the first offline tick sends 1, sets state
				// 0 and count 1, so later offline ticks stay quiet; the next online tick resets
				// the count, sends 200 and moves the state back to 1.
				if (!networkConnected) {
					if (timerFailCount == 0) {
						timerState = 0;
						Message msg = new Message();
						msg.what = 1;
						timerHandler.sendMessage(msg);

						timerFailCount = timerFailCount + 1;

					}
				} else {
					if (timerState == 0) {
						timerFailCount = 0;
						Message msg = new Message();
						msg.what = 200;
						timerHandler.sendMessage(msg);

						timerState = timerState + 1;
					}
				}
			}
		}, 1000, 3000);

	}

	public void handleBackPress() {
		// Two back presses within 2000 ms exit; a first press, or one after a longer gap, only
		// shows the tip and restarts the window.
		if (System.currentTimeMillis() - lastBackPress > 2000) {
			ToastUtil.show(this, R.string.global_exit_app_tip);
			lastBackPress = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	@Override
	int getLayoutId() {
		return R.layout.activity_main;
	}

	/**
	 * Stores this activity under main_activity so other screens, such as MemberRegisterActivity,
	 * can look it up through DataBus.
	 */
	public void registerActivity() {
		dataBus = DataBus.getInstance();
		dataBus.put("main_activity", this);

	}

	/**
	 * The drawer button closes the drawer and the right-menu area opens it; logout clears the
	 * auto-login status and shows the login page; register opens the card activation page in a
	 * browser.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_drawer:
			drawer.closeDrawer(Gravity.LEFT);

			break;
		case R.id.lnly_right_menu:
			drawer.openDrawer(Gravity.LEFT);
			break;
		case R.id.tv_logout:
			/** 登出 */
			SharedPrefs.putInt(MainActivity.this, "auto_login", "auto_login_status", 0);
			replaceFragment(new LoginFragment(), false);
			break;
		case R.id.tv_register:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.store.example/ActivateCard.aspx")));
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
		}

		// Always false, reporting the key event as not handled to the caller.
		return false;
	}

	/**
	 * 收到新的 intent 時，依內容切換到對應頁面
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so later getIntent calls see the newest intent rather than the launch one.
		setIntent(intent);
		// Before the privacy notice is accepted, initViews shows the page of this intent.
		if (menuTitles == null) {
			return;
		}

		Bundle bundle = getIntent().getExtras();
		int intentIndex = intent.getIntExtra("gui_id_from_jpush", -1);
		// Unlike initViews, a /member path here overrides any push index and forces position 0.
		if (intent.getData() != null) {
			String data = intent.getData().getPath();
			if (!TextUtils.isEmpty(data)) {
				if (data.contains("/member")) {
					intentIndex = 0;
				}
			}
		}
		if (bundle != null) {
			// The member page appears when the login extra equals login, and showPage may still
			// replace it afterwards if an index was found.
			if ("login".equals(bundle.getString("login"))) {
				replaceFragment(new MemberFragment(), false);
			} else if (intentIndex == -1) {
				intentIndex = bundle.getInt("gui_id_from_jpush", -1);
			}
		}
		if (intentIndex >= 0) {
			setTitle(menuTitles[intentIndex]);
			showPage(intentIndex);
		}
	}

	/**
	 * Full setup waits behind the privacy dialog only on a fresh install that has not yet
	 * accepted; updated installs and accepted ones go straight to initViews.
	 */
	@Override
	protected void initialize() {
		SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		boolean privacyAccepted = prefs.getBoolean("privacyAccepted", false);
		if (!wasUpdated() && !privacyAccepted) {
			showPrivacyPolicy(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Acceptance is saved before setup so the dialog is skipped on later launches.
					prefs.edit().putBoolean("privacyAccepted", true).apply();
					initViews();
				}
			});
		} else {
			initViews();
		}
	}

	/**
	 * 替換當前內容區域Fragment
	 */
	public void replaceFragment(Fragment fragment, boolean addToBackStack) {
		// Each fragment is tagged, and when requested named on the back stack, by its simple class
		// name, so two fragments of one class share a tag.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.replace(R.id.linearlayout_right_content, fragment, fragment
				.getClass().getSimpleName());
		if (addToBackStack) {
			transaction.addToBackStack(fragment.getClass().getSimpleName());
		}
		transaction.b();
	}

	/**
	 * 新增當前內容區域Fragment
	 */
	public void addFragment(Fragment fragment, boolean addToBackStack) {
		// Unlike replaceFragment, add keeps any fragment already in the container and stacks the
		// new one over it.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.add(R.id.linearlayout_right_content, fragment, fragment
				.getClass().getSimpleName());
		if (addToBackStack) {
			transaction.addToBackStack(fragment.getClass().getSimpleName());
		}
		transaction.commit();
	}

	private void showPrivacyPolicy(final DialogInterface.OnClickListener okListener) {
		StringBuilder builder = new StringBuilder();
		// Reads the privacy asset line by line, restoring each newline; if reading fails, the
		// built-in PrivacyText is appended instead.
		try (InputStreamReader inputStreamReader = new InputStreamReader(getAssets().open("privacy.txt"));
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
			String line = bufferedReader.readLine();
			while (line != null) {
				builder.append(line).append("\n");
				line = bufferedReader.readLine();
			}
		} catch (IOException e) {
			builder.append(new PrivacyText().getText());
		}
		// Reject or cancel closes the activity, so the setup in okListener runs only after the
		// user accepts.
		new AlertDialog.Builder(MainActivity.this)
				.setTitle(R.string.textPrivacyTitle)
				.setMessage(builder.toString())
				.setPositiveButton(R.string.buttonAccept, okListener)
				.setNegativeButton(R.string.buttonReject, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				})
				.show();
	}

	/**
	 * 秀相對應的page
	 */
	public void showPage(int pageIndex) {
		// Indexes follow the drawer's string array: 0 is the login page, 2 to 6 the menu pages, 7
		// and 8 open outside pages, and anything else, such as 1, shows the home page.
		switch(pageIndex) {
			case 0:
				replaceFragment(new LoginFragment(), false);
				break;
			case 2:
				replaceFragment(new MenuPage2Fragment(), false);
				break;
			case 3:
				replaceFragment(new MenuPage3Fragment(), false);
				break;
			case 4:
				replaceFragment(new MenuPage4Fragment(), false);
				break;
			case 5:
				replaceFragment(new MenuPage5Fragment(), false);
				break;
			case 6:
				replaceFragment(new MenuPage6Fragment(), false);
				break;
			case 7:
				openFacebookPage();
				break;
			case 8:
				openWebsite();
				break;
			default:
				replaceFragment(new HomeFragment(), false);
		}
	}
}
