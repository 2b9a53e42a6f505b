/*
 * Shows a member's consumption records in a list fragment and, on request, one record's detail in
 * a detail fragment. The list fragment drives loading through its listener: requestRecords and
 * requestDetail start loadRecords and loadDetail. Each of these shows the loading dialog, queries
 * DataService on a new thread for the member from AppConfig, and posts the result back with
 * runOnUiThread. The destroyed flag, set in onDestroy, is checked before posting and again inside
 * the posted runnable, so results that arrive late are dropped. Details go on the back stack, so
 * back returns to the list.
 */
package com.prinero.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.prinero.R;
import com.prinero.common.ToastUtil;
import com.prinero.common.data.AppConfig;
import com.prinero.common.data.DataService;
import com.prinero.common.model.ConsumptionDetail;
import com.prinero.common.model.ConsumptionRecords;
import com.prinero.common.model.UserInfo;
import com.prinero.fragment.ConsumptionDetailFragment;
import com.prinero.fragment.ConsumptionListFragment;
import com.prinero.fragment.TitledFragment;

import java.util.ArrayList;

public class ConsumptionInfoActivity extends BaseActivity {

    private UserInfo userInfo;
    private DataService dataService;
    /**
     * Set in onDestroy. The posted runnables check it on the UI thread, so nothing reaches a
     * destroyed activity.
     */
    private boolean destroyed = false;
    private ConsumptionListFragment listFragment;
    private ConsumptionDetailFragment detailFragment;

    @Override
    int getLayoutId() {
        return R.layout.activity_consumption_info;
    }

    @Override
    protected void initViews() {
        // Read once here; both loaders use its member id from their worker threads.
        userInfo = AppConfig.userInfo;
        dataService = DataService.getInstance();

        findViewById(R.id.lnly_right_menu).setVisibility(View.GONE);
        View backButton = findViewById(R.id.lnly_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listFragment = ConsumptionListFragment.newInstance();
        listFragment.setOnListActionListener(new ConsumptionListFragment.OnListActionListener() {
            @Override
            public void requestRecords() {
                loadRecords();
            }

            @Override
            public void requestDetail(String record) {
                loadDetail(record);
            }
        });
        detailFragment = ConsumptionDetailFragment.newInstance();

        // The list is shown first and is not put on the back stack, so back from it leaves the
        // activity.
        showFragment(listFragment, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    /**
     * Fetches records off the main thread. An empty result shows a toast and closes the activity;
     * otherwise the list fragment gets the records. If the activity was destroyed meanwhile,
     * nothing is shown.
     */
    private void loadRecords() {
        loadingDialog.show(getSupportFragmentManager(), "");
        new Thread() {
            @Override
            public void run() {
                ConsumptionRecords consumptionRecords = dataService.getConsumptionRecords(userInfo.getMemberId());
                // Copies the records on the worker thread; the UI runnable then works only on this
                // copy.
                final ArrayList records = new ArrayList<>(consumptionRecords.getRecords());
                if (!destroyed) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because onDestroy can run between posting the runnable
                            // and its execution on the UI thread.
                            if (destroyed) return;
                            if (records.size() == 0) {
                                ToastUtil.show(ConsumptionInfoActivity.this, R.string.messageEmptyConsumptionRecords);
                                finish();
                            } else {
                                listFragment.setRecords(records);
                            }
                            loadingDialog.dismiss();
                        }
                    });
                }
            }
        }.start();
    }

    private void loadDetail(final String id) {
        loadingDialog.show(getSupportFragmentManager(), "");
        new Thread() {
            @Override
            public void run() {
                final ConsumptionDetail detail = dataService.getConsumptionDetail(userInfo.getMemberId(), id);
                if (!destroyed) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (destroyed) return;
                            // A status of 0 counts as a usable detail and pushes the detail
                            // fragment; any other status shows a plain dialog and leaves the list
                            // in place.
                            if (detail.getStatus() == 0) {
                                detailFragment.setDetail(detail);
                                showFragment(detailFragment, true);
                            } else {
                                new AlertDialog.Builder(ConsumptionInfoActivity.this)
                                        .setMessage(R.string.messageEmptyConsumptionDetail).show();
                            }
                            loadingDialog.dismiss();
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void setTitle(int titleId) {
        ((TextView) findViewById(R.id.textview_right_menu)).setText(titleId);
    }

    private void showFragment(TitledFragment fragment, boolean addToStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToStack) {
            // The back stack entry is named after the fragment's title string.
            transaction.addToBackStack(getString(fragment.getTitleRes()));
        }
        // replace removes whatever the container holds, so only one fragment is shown at a time,
        // always tagged "current".
        transaction.replace(R.id.container, fragment, "current");
        transaction.commit();
    }
}
