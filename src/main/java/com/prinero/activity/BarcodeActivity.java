/*
 * Shows a stored barcode image in landscape with the window brightened. initViews resolves the
 * file under the app's private files directory, sets orientation and brightness, and wires the
 * back button to finish. It then decodes the file into the ImageView only when the file exists and
 * is non-empty; otherwise it shows a failure toast.
 */
package com.prinero.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinero.R;
import com.prinero.common.ToastUtil;

import java.io.File;

public class BarcodeActivity extends BaseActivity {


    private LinearLayout backLayout, rightMenuLayout;
    private ImageView barcodeView;
    /**
     * Starts as a name relative to the files directory; resolveBarcodeFile turns it into the
     * absolute path used for both the existence check and decoding.
     */
    private String barcodePath = "/barcode.png";
    private File barcodeFile;
    private Bitmap barcodeBitmap;
    /**
     * 设置当前窗口的屏幕亮度,范围为0-255,值越大，亮度越高
     *
     * @param screenBrightness 亮度值
     */
    public void setBrightness(int screenBrightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Maps the 0-255 input onto the window's 0.0-1.0 brightness scale, so 190 becomes about
        // 0.745; setAttributes applies the change.
        lp.screenBrightness = screenBrightness / 255.0F;
        getWindow().setAttributes(lp);
    }

    @Override
    int getLayoutId() {
        return R.layout.activity_barcode;
    }

    //获取条码文件的路径
    public void resolveBarcodeFile() {
        barcodePath = this.getFilesDir().getAbsolutePath() + barcodePath;
        barcodeFile = new File(barcodePath);
    }

    @Override
    protected void initViews() {
        resolveBarcodeFile();
        //屏幕横向显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //设置屏幕亮度,范围为0-255
        setBrightness(190);
        barcodeView = (ImageView) findViewById(R.id.imv_barcode);
        backLayout = (LinearLayout) findViewById(R.id.lnly_back);
        rightMenuLayout = (LinearLayout) findViewById(R.id.lnly_right_menu);
        rightMenuLayout.setVisibility(View.GONE);
        backLayout.setVisibility(View.VISIBLE);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A zero-length file is handled like a missing one.
        if (barcodeFile.exists() && barcodeFile.length() > 0) {
            barcodeBitmap = BitmapFactory.decodeFile(barcodePath);
            barcodeView.setImageBitmap(barcodeBitmap);
        } else {
            ToastUtil.show(this, R.string.global_get_barcode_failed);
        }
    }
}
