/*
 * Renders the side navigation drawer: the account avatar and name, an unread-message dot, and a
 * row of entries that each open another screen. initView wires every click to onClick. When a
 * DrawerLayout was passed to the constructor, it also adds a listener that refreshes the avatar,
 * name and dot on every slide. onClick routes by view id. Some entries need the network or a login
 * (non-empty token and positive user id), and every click then closes the drawer after 600 ms. The
 * avatar is drawn from a Base64 string, or downloaded from a URL on a plain thread. runnableUI
 * shows the download on the UI thread and stores it through SettingHelper, which later calls read
 * first.
 */
package io.gree.activity.leftmenu.leftmenufragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.base.BaseFragment;
import com.talveren.config.SettingHelper;
import com.talveren.corelibrary.config.UrlConfig;
import com.talveren.greeplus.R;
import com.talveren.lib.utils.AppUtils;
import com.talveren.lib.utils.NetworkUtils;
import com.talveren.lib.utils.Prefs;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.AnimationHelper;
import com.talveren.util.ResourceUtils;
import com.talveren.widget.CircleImageView;

import io.gree.activity.account.login.LoginActivity;
import io.gree.activity.account.userinfo.UserInfoActivity;
import io.gree.activity.familymanager.view.HomeManagerActivity;
import io.gree.activity.gcontrol.gchome.CentralizedControlActivity;
import io.gree.activity.leftmenu.feedback.FeedBackActivity;
import io.gree.activity.leftmenu.leftmenufragment.presenter.LeftMenuPresenter;
import io.gree.activity.leftmenu.leftmenufragment.view.LeftMenuView;
import io.gree.activity.leftmenu.setting.SettingActivity;
import io.gree.activity.message.MessageActivity;
import io.gree.activity.webview.WebViewActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Android recreates fragments through the public no-arg constructor. A recreated instance
 * therefore has a null drawer, so it gets no slide listener and no auto-close.
 */
@SuppressLint("ValidFragment")
public class LeftMenuFragment extends BaseFragment implements View.OnClickListener, LeftMenuView {

    TextView btn_gm;
    private CircleImageView btn_login;
    /**
     * Null when built with the no-arg constructor; every use checks for null first.
     */
    private DrawerLayout drawer;
    private TextView tv_version;
    /**
     * Created in initView; the slide listener reaches both the view and the model through it, so
     * it must exist before any slide.
     */
    private LeftMenuPresenter presenter;
    private View redDot;
    private TextView username_view;
    /**
     * Holds the Base64 avatar per user id. It is created before setLoginIcon runs in initView,
     * because refreshHomeUserImage reads it straight away.
     */
    private SettingHelper mSettingHelper;

    @SuppressLint("ValidFragment")
    public LeftMenuFragment() {
    }

    public LeftMenuFragment(DrawerLayout drawer) {
        this.drawer = drawer;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.menu_home_drawer;
    }

    @Override
    protected void initView(View view) {
        // Must come first: the drawer listener below and setLoginIcon depend on fields set in this
        // method.
        presenter = new LeftMenuPresenter(this);
        redDot = view.findViewById(R.id.msg_red_dot);
        username_view = (TextView) view.findViewById(R.id.username_view);
        username_view.setOnClickListener(this);
        btn_login = (CircleImageView) view.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        mSettingHelper = new SettingHelper(getContext());
        ((TextView) view.findViewById(R.id.btn_set)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.btn_experience)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.btn_cc)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.btn_home_manager)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.btn_help)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.btn_feedback)).setOnClickListener(this);
        btn_gm = (TextView) view.findViewById(R.id.btn_gm);
        btn_gm.setOnClickListener(this);
        // The mall entry stays only when the running package name matches this exact id; other
        // packages hide it, though its click case still exists.
        if (!"com.talveren.greesmarthome".equals(getContext().getPackageName()))
            btn_gm.setVisibility(View.GONE);
        findView(R.id.btn_message).setOnClickListener(this);
        // Draws the avatar once at start-up, before any slide event.
        setLoginIcon();
        if (drawer != null) {
            drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    // Slide events can arrive while the fragment is detached, and getString inside
                    // setUserName needs an attached fragment.
                    if (!isAdded())
                        return;
                    // Refresh avatar, user name and unread badge while the drawer is being opened
                    presenter.view.setLoginIcon();
                    // Picks a sentinel that setUserName maps to text: user id 0 or less gives
                    // "UnLogin", an empty nickname gives "NNameNull", otherwise the nickname
                    // itself. A real nickname equal to a sentinel is shown as that sentinel's
                    // text.
                    String nickName = presenter.model.getNickName();
                    if (GreeApplaction.getSyncManager().getUserId() <= 0) {
                        presenter.view.setUserName("UnLogin");
                    } else if (!TextUtils.isEmpty(nickName)) {
                        presenter.view.setUserName(nickName);
                    } else {
                        presenter.view.setUserName("NNameNull");
                    }
                    refreshMsgNew();
                }

                @Override
                public void onDrawerOpened(View drawerView) {

                }

                @Override
                public void onDrawerClosed(View drawerView) {

                }

                @Override
                public void onDrawerStateChanged(int i) {

                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Ids not listed fall through to the delayed drawer close below, which runs after every
        // click.
        switch (view.getId()) {
            case R.id.btn_set:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.btn_experience:
                Intent it = new Intent(getActivity(), WebViewActivity.class);
                it.putExtra("url", "http://experience.example/content/wechat/main.html");
                it.putExtra("title", getString(R.string.GR_Virtual_Manage));
                startActivity(it);
                break;
            case R.id.btn_cc:
                // Without a network only a toast appears, but the drawer still closes afterwards.
                if (NetworkUtils.isNetworkAvailable(getContext()))
                    startActivity(new Intent(getActivity(), CentralizedControlActivity.class));
                else
                    ToastUtils.showToast(getContext(), R.string.GR_Warning_Network);
                break;
            case R.id.btn_login:
            // The avatar and the name share one target: login when the token is empty or the user
            // id is 0 or less, otherwise the user info screen.
            case R.id.username_view:
                if (TextUtils.isEmpty(GreeApplaction.getSyncManager().getToken()) || GreeApplaction.getSyncManager().getUserId() <= 0)
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                else
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));

                break;
            case R.id.btn_home_manager:
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    if (TextUtils.isEmpty(GreeApplaction.getSyncManager().getToken()) || GreeApplaction.getSyncManager().getUserId() <= 0) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // The extra records which entry asked for login. feedback and message do
                        // the same with their own values.
                        intent.putExtra("action", "homemanager");
                        startActivity(intent);
                    } else
                        startActivity(new Intent(getActivity(), HomeManagerActivity.class));
                } else {
                    ToastUtils.showToast(getContext(), R.string.GR_Warning_Network);
                }
                break;
            case R.id.btn_help:
                // Reuses the Intent local declared in the btn_experience case; all cases share one
                // switch scope, so assigning it here is legal even when that case did not run.
                it = new Intent(getActivity(), WebViewActivity.class);
                it.putExtra("title", getString(R.string.GR_Help));
                // Locale and version are appended raw: with helpUrl H, locale en_US and version
                // 2.1.0 the URL is H + "en_US&version=2.1.0".
                it.putExtra("url", UrlConfig.helpUrl + getActivity().getResources().getConfiguration().locale.toString() + "&version=" + AppUtils.getVersionName(getActivity()));
                startActivity(it);
                break;
            case R.id.btn_feedback:
                if (TextUtils.isEmpty(GreeApplaction.getSyncManager().getToken()) || GreeApplaction.getSyncManager().getUserId() <= 0) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("action", "feedback");
                    startActivity(intent);
                } else
                    startActivity(new Intent(getActivity(), FeedBackActivity.class));

                break;
            case R.id.btn_gm:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", "http://mall.example");
                intent.putExtra("title", ResourceUtils.getString(R.string.GR_Gree_Mall));
                startActivity(intent);
                break;
            case R.id.btn_message:
                // Opening messages clears the two preference flags that refreshMsgNew reads, so
                // only the unread-message check can still light the dot. Without devices the user
                // is sent to login instead.
                if (GreeApplaction.hasDevices()) {
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                    Prefs.put(GreeApplaction.getInstance(), "latest_time", false);
                    Prefs.put(GreeApplaction.getInstance(), "latest_message_time", false);
                } else {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    intent1.putExtra("action", "message");
                    startActivity(intent1);
                }
                break;
        }
        // Close the drawer shortly after the click
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    // The sleep happens on an io thread so the UI is not blocked. Completion is
                    // observed on the main thread, where closeDrawers has to be called.
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                if (drawer != null)
                    drawer.closeDrawers();
            }

            @Override
            public void onError(Throwable throwable) {
                // Errors are ignored, so a failed delay simply leaves the drawer open.
                throwable.toString();
            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    /**
     * The dot shows only when devices exist and at least one of three signals is set: an unread
     * message, latest_message_time or latest_time. For example, with devices, no unread message
     * and latest_time true, the result is VISIBLE. With no devices it is always GONE.
     */
    public void refreshMsgNew() {
        int v = View.GONE;
        if (GreeApplaction.hasDevices())
            if (Prefs.hasUnreadMessage(GreeApplaction.getInstance()))
                v = View.VISIBLE;
        if (GreeApplaction.hasDevices())
            if ((boolean) Prefs.get(GreeApplaction.getInstance(), "latest_message_time", false))
                v = View.VISIBLE;
        if (GreeApplaction.hasDevices())
            if ((boolean) Prefs.get(GreeApplaction.getInstance(), "latest_time", false))
                v = View.VISIBLE;
        // redDot is assigned in initView, so this must not run before it.
        redDot.setVisibility(v);
    }

    @Override
    public void setLoginIcon() {
        String imageUrl = GreeApplaction.getSyncManager().getUserImage();
        if (GreeApplaction.getSyncManager().getUserId() <= 0) {
            btn_login.setImageResource(R.drawable.icon_user);
        } else {
            if (TextUtils.isEmpty(imageUrl) || imageUrl.equals(""))
                btn_login.setImageResource(R.drawable.icon_user_pic);
            else {
                refreshHomeUserImage(imageUrl);
            }
        }
    }

    /**
     * Written by the download thread and read by runnableUI on the UI thread; the thread clears it
     * before each attempt so a non-200 reply leaves it null.
     */
    private Bitmap bitmap = null;
    /**
     * Runs on the UI thread via the handler. It shows the downloaded bitmap and stores its Base64
     * form under the current user id, so the next call takes the cached branch. When the bitmap is
     * null it shows the placeholder instead.
     */
    Runnable runnableUI = new Runnable() {
        @Override
        public void run() {
            if (bitmap != null) {
                btn_login.setImageBitmap(bitmap);
                String ImageStr = AnimationHelper.bitmapToBase64(bitmap);
                mSettingHelper.saveUserImage(ImageStr, GreeApplaction.getSyncManager().getUserId());
            } else
                btn_login.setImageResource(R.drawable.icon_user_pic);
        }

    };

    /**
     * A URL is served from the per-user cache when one is stored; otherwise it is fetched once on
     * a new thread. Any value that is not a URL is decoded directly as Base64 image data.
     */
    private void refreshHomeUserImage(String imageUrl) {
        if (AnimationHelper.isUrl(imageUrl)) {
            long userId = GreeApplaction.getSyncManager().getUserId();
            String cached = mSettingHelper.getUserImage(userId);
            if (cached == null || cached.equals("")) {
                // Created on the calling thread, which here is the UI thread, so posts from the
                // worker run there.
                final Handler handler = new Handler();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            bitmap = null;
                            URL url = new URL(imageUrl);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            // A 5 second limit applies to opening the connection only.
                            conn.setConnectTimeout(5000);
                            conn.setRequestMethod("GET");
                            // Only a 200 reply is decoded. Other codes still post runnableUI,
                            // which finds bitmap null and shows the placeholder.
                            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                InputStream inputStream = conn.getInputStream();
                                bitmap = BitmapFactory.decodeStream(inputStream);
                                inputStream.close();
                            }
                            conn.disconnect();
                            handler.post(runnableUI);
                        } catch (Exception e) {
                            // On any exception runnableUI is not posted, so the avatar keeps
                            // whatever it showed before.
                            e.toString();
                        }
                    }
                });
                t.start();
            } else {
                setUserImage(cached);
            }
        } else {
            setUserImage(imageUrl);
        }
    }

    private void setUserImage(String imageData) {
        // Base64.decode throws IllegalArgumentException for malformed input, and nothing here
        // catches it.
        byte[] bytes = Base64.decode(imageData, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        btn_login.setImageDrawable(drawable);
    }

    @Override
    public void setUserName(String name) {
        // Turns the two sentinels from the slide listener into localized text; any other value is
        // shown as-is.
        if (name.equals("UnLogin"))
            username_view.setText(getString(R.string.GR_Login));
        else if (name.equals("NNameNull"))
            username_view.setText(getString(R.string.GR_Add_NickName));
        else
            username_view.setText(name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
