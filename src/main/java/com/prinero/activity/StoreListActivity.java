/*
 * Shows the stores of one city in a list. onCreate builds the views, gives the adapter the shared
 * handler, reads the city name and flag from the launching intent, then starts a background fetch
 * behind a non-cancelable wait dialog. The worker thread turns each response item into a StoreInfo
 * and posts a what-2 message. The handler, on the main thread, then dismisses the dialog and
 * either refreshes the adapter or shows a toast. loadIntentExtras must run before loadStores,
 * because loadStores depends on cityName.
 */
package com.prinero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.prinero.R;
import com.prinero.adapter.StoreListAdapter;
import com.prinero.data.model.StoreListResponse;
import com.prinero.data.remote.DataService;
import com.prinero.map.StoreInfo;
import com.prinero.view.LoadingDialogFragment;

import java.util.ArrayList;

public class StoreListActivity extends FragmentActivity {

    private ListView storeListView;
    private TextView cityTitleView;
    private ImageButton backButton;
    private StoreListAdapter storeAdapter;
    private String cityName;
    private boolean citsFlag;
    private ArrayList<StoreInfo> stores = new ArrayList();
    private LoadingDialogFragment loadingDialog = new LoadingDialogFragment();

    /**
     * Built with the no-argument constructor during activity construction, so it is bound to the
     * main looper and its callbacks may touch views. The adapter is handed this same handler.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            // what 2: store fetch finished; arg1 3 = success, 4 = server error code, 5 = no response
            if (message.what == 2) {
                // Dismissed before the outcome is checked, so the dialog closes for every result
                // code.
                StoreListActivity.this.loadingDialog.dismiss();
                if (message.arg1 == 3) {
                    ArrayList storeList = (ArrayList) message.obj;
                    // The list is the activity's own stores field, filled in by the worker thread
                    // just before it posted the message.
                    StoreListActivity.this.storeAdapter.setStores(storeList);
                    StoreListActivity.this.storeAdapter.notifyDataSetChanged();
                }

                if (message.arg1 == 4) {
                    // The server code carried in arg2 is not read here, so every failure code
                    // shows the same text.
                    Toast.makeText(StoreListActivity.this, StoreListActivity.this.getResources().getString(R.string.stroe_get_specified_store_failed), Toast.LENGTH_SHORT).show();
                }

                if (message.arg1 == 5) {
                }
            }

        }
    };

    private void loadIntentExtras() {
        Intent intent = this.getIntent();
        if (intent == null) {
        } else {
            // A missing extra leaves cityName null, and loadStores then starts no fetch. The
            // is_cits extra defaults to false.
            this.cityName = intent.getStringExtra("city_name");
            this.citsFlag = intent.getBooleanExtra("is_cits", false);
            this.cityTitleView.setText(this.cityName);
        }
    }

    private void loadStores() {
        // With no city, neither the thread nor the dialog is started, so the list stays empty.
        if (this.cityName == null) {
        } else {
            (new StoreListActivity.StoreFetchThread()).start();
            this.loadingDialog.setCancelable(false);
            this.loadingDialog.show(this.getSupportFragmentManager(), "Wait_Dialog");
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_store_list);
        this.storeListView = (ListView)this.findViewById(R.id.lv_store_list);
        this.storeAdapter = new StoreListAdapter(this, this.handler);
        this.storeListView.setAdapter(this.storeAdapter);
        this.cityTitleView = (TextView)this.findViewById(R.id.tv_title);
        this.backButton = (ImageButton)this.findViewById(R.id.btn_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                StoreListActivity.this.finish();
            }
        });
        // The views must exist before this call sets the title, and cityName must be set before
        // loadStores reads it.
        this.loadIntentExtras();
        this.loadStores();
    }

    /**
     * Inner class, so it reads cityName and citsFlag and writes the activity's stores list.
     */
    class StoreFetchThread extends Thread {

        public void run() {
            Message message = StoreListActivity.this.handler.obtainMessage();
            message.what = 2;
            // Blocking remote call, which is why it runs on this worker thread.
            StoreListResponse response = DataService.getInstance().fetchStoreList(StoreListActivity.this.cityName, StoreListActivity.this.citsFlag);
            // No response sends arg1 5. A non-zero code sends arg1 4 with the code in arg2. Code 0
            // sends arg1 3.
            if (response == null) {
                message.arg1 = 5;
                StoreListActivity.this.handler.sendMessage(message);
            } else if (response.getCode() != 0) {
                message.arg1 = 4;
                message.arg2 = response.getCode();
                StoreListActivity.this.handler.sendMessage(message);
            } else {
                // Cleared first so that a second fetch replaces the earlier stores instead of
                // appending to them.
                StoreListActivity.this.stores.clear();
                ArrayList storeItems = (ArrayList)response.getStores();

                // Copies the items in order, so a response with 3 items leaves stores holding 3
                // StoreInfo objects.
                for(int index = 0; index < storeItems.size(); ++index) {
                    StoreListResponse.StoreItem item = (StoreListResponse.StoreItem)storeItems.get(index);
                    StoreInfo store = new StoreInfo();
                    store.name = item.getName();
                    item.getOpenTime();
                    item.getTimeOffset();
                    store.address = item.getAddress();
                    store.phone = item.getPhone();
                    store.id = item.getId();
                    store.distance = item.getDistance();
                    store.city = item.getCity();
                    store.region = item.getRegion();
                    StoreListActivity.this.stores.add(store);
                }

                message.arg1 = 3;
                message.obj = StoreListActivity.this.stores;
                StoreListActivity.this.handler.sendMessage(message);
            }
        }
    }
}
