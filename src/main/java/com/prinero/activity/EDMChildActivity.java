/*
 * Displays one group of pictures from AppConfig.pictureList as a swipeable pager with a row of
 * indicator dots. initData must run first. It reads the group index from the "position" intent
 * extra and counts that group's image URLs. That count sets both the number of dots built by
 * addPoints and the number of pages built by initPages. The group's title fills the header, and
 * each page loads its image asynchronously through the shared ImageLoader. The page-change
 * listener keeps one dot selected, matching the current page.
 */
package com.prinero.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prinero.R;
import com.prinero.adapter.ImagePagerAdapter;
import com.prinero.common.data.AppConfig;
import com.prinero.common.model.PictureList;
import com.prinero.view.TouchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class EDMChildActivity extends BaseActivity {
    private ViewPager viewPager;
    private LinearLayout pointLayout, backLayout, rightMenuLayout;
    private TextView titleText;
    private List<ImageView> pointViews;
    private List<View> itemViews;
    private ImagePagerAdapter pagerAdapter;
    private PictureList pictureList;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * position is the group index taken from the intent, not the pager page; pictureCount is that
     * group's number of image URLs.
     */
    private int position = 0, pictureCount = 0;

    @Override
    int getLayoutId() {
        return R.layout.activity_edm_child;
    }

    //添加几个点点
    public void addPoints(int count) {
        // A group with no images gets no dots; returning here also avoids calling
        // pointViews.get(0) on an empty list.
        if (count == 0) {
            return;
        }
        int index = 0;
        for (; index < count; index++) {
            if (index == 0) {
                //第一个点点不设置左边距
                ImageView imageView = new ImageView(context);
                // The view is added before its params are read because LinearLayout assigns
                // default LinearLayout.LayoutParams on addView, which makes the cast below valid.
                pointLayout.addView(imageView);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                params.height = getResources().getDimensionPixelSize(R.dimen.width18);
                params.width = getResources().getDimensionPixelSize(R.dimen.width18);
                imageView.setLayoutParams(params);
                imageView.setBackgroundResource(R.drawable.point);
                pointViews.add(imageView);
            } else {//添加其余点点
                ImageView imageView = new ImageView(context);
                pointLayout.addView(imageView);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                params.height = getResources().getDimensionPixelSize(R.dimen.width18);
                params.width = getResources().getDimensionPixelSize(R.dimen.width18);
                // Every dot after the first gets a left margin of width10, so three images give
                // dot, gap, dot, gap, dot with no leading gap.
                params.setMargins(getResources().getDimensionPixelSize(R.dimen.width10), 0, 0, 0);
                imageView.setLayoutParams(params);
                imageView.setBackgroundResource(R.drawable.point);
                pointViews.add(imageView);
            }
        }
        // The pager starts on page 0, so the first dot starts selected.
        pointViews.get(0).setSelected(true);
    }


    @Override
    protected void initViews() {
        // Runs before the views are looked up because the title text and the dot count both depend
        // on the group chosen here.
        initData();
        viewPager = (ViewPager) findViewById(R.id.vp_edm_child);
        pointLayout = (LinearLayout) findViewById(R.id.lnly_edm_point);
        backLayout = (LinearLayout) findViewById(R.id.lnly_back);
        rightMenuLayout = (LinearLayout) findViewById(R.id.lnly_right_menu);
        rightMenuLayout.setVisibility(View.GONE);
        backLayout.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.textview_right_menu);
        //标题使用当前图片组合的标题
        titleText.setText(((PictureList.Group) pictureList.getGroups().get(position)).getTitle());
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //添加点点,根据图片的数量来添加
        addPoints(pictureCount);
        // viewPager must already be found, since initPages sets its adapter.
        initPages();
        // Keeps up to three pages on each side of the current one alive, so their loaded images
        // stay attached during short swipes.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(20);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //滑动到某一个新的页面的时候将当前的恢复原状并且将新的点点变为true
                pointViews.get(position).setSelected(true);
                for (int index = 0; index < pointViews.size(); index++) {
                    if (index != position) {
                        pointViews.get(index).setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void initData() {
        imageLoader = ImageLoader.getInstance();
        context = this;
        // Defaults to the first group when the extra is absent.
        position = getIntent().getIntExtra("position", 0);
        pointViews = new ArrayList<>();
        pictureList = AppConfig.pictureList;
        pictureCount = ((PictureList.Group) pictureList.getGroups().get(position)).getImageUrls().size();
    }

    //初始化页面
    public void initPages() {
        itemViews = new ArrayList<View>();
        for (int index = 0; index < pictureCount; index++) {
            View view = getLayoutInflater().inflate(R.layout.item_fragment_edm, null);
            final RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rel_item_edm);
            final TouchImageView imageView = (TouchImageView) view.findViewById(R.id.iv_item_edm);
            // Loading is asynchronous; on failure the page container shows the failed-image
            // drawable as its background, and the other callbacks do nothing.
            imageLoader.displayImage((String) ((PictureList.Group) pictureList.getGroups().get(position)).getImageUrls().get(index), imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    relativeLayout.setBackgroundResource(R.drawable.ic_image_load_failed);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            itemViews.add(view);
        }

        pagerAdapter = new ImagePagerAdapter(itemViews);
        viewPager.setAdapter(pagerAdapter);
    }

}
