/*
 * Shows a three-page swipeable introduction built from layout resources, with a row of dots that
 * tracks the visible page, Register and Login buttons, and a Skip button on the last page that
 * opens the home screen. initView inflates the pages, sizes their texts, reverses the page order
 * under right-to-left layout, wires the pager and dots, then subscribes to RefreshEvent on the
 * RxBus. Page changes reach setCurrentIndex, which moves the pressed state from one dot to
 * another. currentImageIndex is the logical page shared by the pager's start position, the dots
 * and onResume. The bus subscription closes this screen on an event of type 1 and is released in
 * onDestroy.
 */
package io.gree.activity.loading;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveren.base.BaseActivity;
import com.talveren.greeplus.R;
import com.talveren.util.LayoutUtils;

import io.gree.activity.account.login.LoginActivity;
import io.gree.activity.account.register.RegisterActivity;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.loading.adapter.LoadingAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.android.RefreshEvent;
import rx.android.plugins.RxBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 数据加载页
 */
public class LoadingActivity extends BaseActivity {
    private ViewPager viewPager;
    private LoadingAdapter myAdapter;
    /**
     * Inflated page roots in the order of layouts; under RTL the list is reversed in place, so an
     * adapter position and a logical page can differ.
     */
    private List<RelativeLayout> list;
    /**
     * Its length sizes both the page list and the dots array; initView reads pages 0 to 2, so at
     * least three entries are needed.
     */
    private int layouts[] = {
            R.layout.activity_loading_page1,
            R.layout.activity_loading_page2,
            R.layout.activity_loading_page3
    };
    /**
     * Logical page, 0 being the first layout, whose dot is shown pressed; initView also uses it as
     * the pager's start position.
     */
    private int currentImageIndex;              // 当前加载页面的图片的编号
    private LinearLayout mImageChooseLayout;    // 下方的圆点布局容器
    private ImageView[] dots;                   // 下方的圆点
    private Button mRegisterButton;
    private Button mLoginButton;

    //初始化跳过页面设置
    private View mSkipButton;
    private TextView tv_01_top, tv_02_top, tv_03_top;
    private TextView tv_01_bottom, tv_02_bottom, tv_03_bottom;
    private TextView tv_list_01;
    private TextView tv_list_02;

    private Subscription rxSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loadinggs;
    }

    @Override
    protected void initView() {
        //初始化,加载页面布局
        list = new ArrayList<>();
        // 获取布局文件的信息
        for (int i = 0; i < layouts.length; i++) {
            // No parent is passed, so the root's layout attributes from the XML are not applied at
            // inflation.
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this)
                    .inflate(layouts[i], null);
            list.add(relativeLayout);
        }

        //加载 下方原点布局
        mImageChooseLayout = (LinearLayout) findViewById(R.id.ll_loading_image);

        //加载2个按钮
        mRegisterButton = (Button) findViewById(R.id.btn_register);
        mLoginButton = (Button) findViewById(R.id.btn_login);

        //加载3个页面下的文本
        RelativeLayout rl_01 = list.get(0);
        // These are taken before the RTL reversal, so rl_01 to rl_03 always hold the first to
        // third layouts whatever the direction.
        RelativeLayout rl_02 = list.get(1);
        RelativeLayout rl_03 = list.get(2);

        tv_01_top = (TextView) rl_01.findViewById(R.id.tv_01_top);
        tv_02_top = (TextView) rl_02.findViewById(R.id.tv_02_top);
        tv_03_top = (TextView) rl_03.findViewById(R.id.tv_03_top);
        tv_01_bottom = (TextView) rl_01.findViewById(R.id.tv_01_bottom);
        tv_02_bottom = (TextView) rl_02.findViewById(R.id.tv_02_bottom);
        tv_03_bottom = (TextView) rl_03.findViewById(R.id.tv_03_bottom);

        tv_list_01 = (TextView) rl_01.findViewById(R.id.tv_list_01);
        // Both list texts are looked up in the first page, not the second.
        tv_list_02 = (TextView) rl_01.findViewById(R.id.tv_list_02);

        //加载跳过按钮
        mSkipButton = rl_03.findViewById(R.id.btn_skip);

        // Needs the text views found above; onResume applies the sizes again.
        initTvSize();

        //初始化图像适配器
        if (LayoutUtils.isRtl()) {
            // With three pages, reversing puts the first layout at adapter position 2 and sets
            // currentImageIndex to 2, so the pager opens on the first layout at the right end.
            Collections.reverse(list);
            currentImageIndex = list.size() - 1;
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        myAdapter = new LoadingAdapter(list);
        viewPager.setAdapter(myAdapter);
        // Without RTL, currentImageIndex still holds its default 0 here.
        viewPager.setCurrentItem(currentImageIndex);

        //初始化圆点
        initDots();
        // 初始化 页面监听事件
        setListener();

        // Events arrive on the main thread; only type 1 finishes this screen, other types are
        // ignored, and errors go to an empty handler.
        rxSubscription = RxBus.getInstance()
                .toObservable(RefreshEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RefreshEvent>() {
                    @Override
                    public void call(RefreshEvent refreshEvent) {
                        if (refreshEvent.getType() == 1) {
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * setTextSize(float) uses scaled pixels; tablets get sizes 2 to 4 sp larger, e.g. top titles
     * 24 instead of 20.
     */
    private void initTvSize() {
        if (LayoutUtils.isTablet(this)) {
            tv_01_top.setTextSize(24.0F);
            tv_02_top.setTextSize(24.0F);
            tv_03_top.setTextSize(24.0F);
            tv_list_01.setTextSize(12.0F);
            tv_list_02.setTextSize(12.0F);
            tv_01_bottom.setTextSize(20.0F);
            tv_02_bottom.setTextSize(20.0F);
            tv_03_bottom.setTextSize(20.0F);
        } else {
            tv_01_top.setTextSize(20.0F);
            tv_02_top.setTextSize(20.0F);
            tv_03_top.setTextSize(20.0F);
            tv_list_01.setTextSize(8.0F);
            tv_list_02.setTextSize(8.0F);
            tv_01_bottom.setTextSize(18.0F);
            tv_02_bottom.setTextSize(18.0F);
            tv_03_bottom.setTextSize(18.0F);
        }
    }

    /**
     * 设置页面 监听事件。
     */
    private void setListener() {
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                // 从右到左布局时页面顺序是反转的
                if (LayoutUtils.isRtl()) {
                    // Turns an adapter position back into a logical page; with three pages,
                    // position 2 becomes page 0 and position 0 becomes page 2.
                    index = list.size() - 1 - index;
                }
                setCurrentIndex(index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // 添加到页面切换监听列表
        viewPager.addOnPageChangeListener(pageChangeListener);

        //注册按钮点击事件。
        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen stays open under Register, so back returns here; a type-1
                // RefreshEvent can still close it.
                Intent intent = new Intent(LoadingActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });


        //登录按钮点击事件
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });


        //跳过按钮。
        mSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳到主页面
                Intent intent = new Intent(LoadingActivity.this, HomeActivity.class);
                startActivity(intent);
                // Finishing after the start keeps back on the home screen from returning to the
                // introduction.
                LoadingActivity.this.finish();
            }
        });
    }

    /**
     * Negative indexes are ignored; there is no upper check, so index must be below dots.length.
     * The old dot is released before the new one is pressed.
     */
    public void setCurrentIndex(int index) {
        if (index >= 0) {
            dots[currentImageIndex].setPressed(false);
            dots[index].setPressed(true);
            currentImageIndex = index;
        }
    }

    //初始化圆点
    public void initDots() {
        // One dot per layout: the first layouts.length children of the container are taken as
        // dots, so it must hold at least that many ImageView children.
        dots = new ImageView[layouts.length];

        // 循环为数组获取实例
        for (int i = 0; i < layouts.length; i++) {
            dots[i] = (ImageView) mImageChooseLayout.getChildAt(i);
        }
        // Runs after setCurrentItem has already used currentImageIndex, and sets it to 0 for the
        // dots.
        currentImageIndex = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-presses the current page's dot on every resume.
        dots[currentImageIndex].setPressed(true);
        initTvSize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded so the subscription is released once.
        if (!rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }

}
