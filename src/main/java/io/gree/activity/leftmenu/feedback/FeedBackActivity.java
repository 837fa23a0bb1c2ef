/*
 * Runs the feedback screen, where the user types a note, may attach pictures from a picker screen,
 * and sends it all to the server; tablets also get a toolbar button that offers to call support.
 * mPicList is the one list shared by the grid adapter, the picker limit and the upload, so
 * pictures added in onActivityResult are the ones encoded later. On submit, comitFeedBack checks
 * the text, fills a FeedbackBean on the main thread, then scales and encodes the pictures and
 * calls the API on an RxJava io thread. The loading dialog is shown before that work and hidden in
 * either API callback.
 */
package io.gree.activity.leftmenu.feedback;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.bean.FeedbackResultBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.FeedbackBean;
import com.talveren.greeplus.R;
import com.talveren.lib.json.JsonUtils;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.utils.AppUtils;
import com.talveren.lib.e.ImageUtil;
import com.talveren.lib.utils.StringUtils;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.AnimationHelper;
import com.talveren.util.LayoutUtils;
import com.talveren.util.ResourceUtils;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;

import java.util.ArrayList;

import android.graphics.Bitmap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.permissions.RxPermissions;
import rx.schedulers.Schedulers;

/**
 * 意见反馈
 */
public class FeedBackActivity extends ToolBarActivity {

    private EditText et_content;
    private LoadingDialog loading;
    private GridView gvAddPic;
    private FeedBackAdapter mFeedBackAdapter;
    /**
     * Picture paths chosen so far; the adapter reads this same list, so changes must be followed
     * by notifyDataSetChanged.
     */
    ArrayList<String> mPicList = new ArrayList<>();

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initView() {
        initThisToolBar();
        final Button btn_commit = (Button) findViewById(R.id.btn_submit);
        gvAddPic = (GridView) findViewById(R.id.gv_add_pic);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_commit.setOnClickListener(v -> {
            comitFeedBack();
        });
        // Only tablets show the customer service text; on phones the right item is hidden, so the
        // click listener set below has nothing to receive taps.
        if (LayoutUtils.isPad(this)) {
            toolBarBuilder.setRightText(R.string.GR_Customer_Service);
        }else{
            toolBarBuilder.setRightVisibility(View.GONE);
        }
        initGridView();
        toolBarBuilder.setRightClickListener(v -> {
            ConfirmDialog confirmDialog = new ConfirmDialog(FeedBackActivity.this);
            confirmDialog.hideTitle();
            confirmDialog.hideCancelButton();
            confirmDialog.setConfirmText(R.string.GR_Call);
            confirmDialog.setContentText(R.string.GR_Call_Phone);
            confirmDialog.confirmListener = new ConfirmDialog.ConfirmListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    // Asks for CALL_PHONE only after the user confirms the dialog, so the
                    // permission prompt never shows on a plain toolbar tap.
                    RxPermissions.getInstance(FeedBackActivity.this).request(Manifest.permission.CALL_PHONE).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                // The number dialed is the same string resource the dialog shows
                                // as its content, so the text and the call always match.
                                String phoneNumber = getResources().getString(R.string.GR_Call_Phone);
                                Intent phone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                                // Checks the permission again just before the call; if it is not
                                // granted it returns without calling.
                                if (ActivityCompat.checkSelfPermission(FeedBackActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                startActivity(phone);
                            } else {
                                // Oups denied
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(FeedBackActivity.this, Manifest.permission.CALL_PHONE)) {
                                    showSettingDialog(FeedBackActivity.this);
                                }
                            }
                        }
                    });
                }
            };
            confirmDialog.show();
        });
    }

    private void initGridView() {
        mFeedBackAdapter = new FeedBackAdapter(this, mPicList);
        gvAddPic.setAdapter(mFeedBackAdapter);
        gvAddPic.setOnItemClickListener((parent, view, position, id) -> {
            // Only goes on when AnimationHelper.isFastClick(1500) returns true.
            if (AnimationHelper.isFastClick(1500)) {
                // getChildCount counts the visible cells, so only the last visible cell opens the
                // picker; other cells do nothing here.
                if (position == (parent.getChildCount() - 1)) {
                    Intent intent = new Intent(FeedBackActivity.this, PickOrTakeImageActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("isSelectPic", true);
                    // The picker may return only the free slots: with 2 pictures already chosen it
                    // is told FeedBackAdapter.MAX minus 2.
                    intent.putExtra("maxSelectCount", FeedBackAdapter.MAX - mPicList.size());
                    startActivityForResult(intent, 66);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked; any returned Intent has its "images" list
        // appended to the shared list, then the grid is refreshed.
        if (data != null) {
            ArrayList<String> imagesList = data.getStringArrayListExtra("images");
            mPicList.addAll(imagesList);
            mFeedBackAdapter.notifyDataSetChanged();
        }
    }

    private void showSettingDialog(Activity activity) {
        String message = ResourceUtils.getString(R.string.GR_Permission_Phone);
        ConfirmDialog confirm = new ConfirmDialog(activity).setStyle(1);
        confirm.confirmListener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                AppUtils.openAppSettings(activity);
            }

            @Override
            public void onCancel() {

            }
        };

        // setMessage returns the dialog it was called on, so the listener set above stays
        // attached.
        ConfirmDialog messageDialog = confirm.setMessage(message);
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.setConfirmText(R.string.GR_Setting).show();
    }

    /**
     * 提交意见反馈
     */
    private void comitFeedBack() {
        // The whole submit only runs when isFastClick(1500) returns true.
        if (AnimationHelper.isFastClick(1500)) {
            final String content = et_content.getText().toString();
            // The checks run in order: a null or empty text warns first, then text of spaces only,
            // such as "   ", then more than 1024 characters, counted on the raw text with its
            // spaces.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show(this, getString(R.string.GR_Warning_Enter_Feedback), Toast.LENGTH_SHORT);
            } else if (content.trim().isEmpty()) {
                ToastUtils.show(this, getString(R.string.GR_Warning_Not_Only_Contain_Space), Toast.LENGTH_SHORT);
            } else if (content.length() > 1024)
            {
                ToastUtils.show(this, getString(R.string.GR_Warning_Feedback_length), Toast.LENGTH_SHORT);
            } else {

                // Shown before the work starts and hidden only in onResult or onTimeout.
                showLoading();
                final FeedbackBean bean = new FeedbackBean();
                bean.setApp(AppUtils.getAppName(getApplication()));// 客户端类型
                bean.setAppVer(AppUtils.getAppVersion(getApplication()));
                bean.setOs("android");
                bean.setTelModel(Build.MODEL);
                bean.setTelBand(Build.BRAND);
                bean.setOsVer(Build.VERSION.RELEASE);
                bean.setToken(GreeApplaction.getSyncManager().getToken());
                bean.setUid(GreeApplaction.getSyncManager().getUid());
                // The mid extra is joined right after the text with no separator: "Hello" with mid
                // "42" is sent as "Hello42", and with no mid only "Hello".
                bean.setNote(content + getMid());
                bean.setUserName(GreeApplaction.getSyncManager().getUserName());
                bean.setTel(GreeApplaction.getSyncManager().getTel());
                bean.setEmail(GreeApplaction.getSyncManager().getEmail());
                bean.setCsld("2");

                // Image decoding, scaling and the API call run on an io scheduler thread, keeping
                // bitmap work off the main thread; the empty subscribe() starts it.
                Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        // Both arrays are sized from the list at this moment, one slot for each
                        // chosen picture.
                        Bitmap[] mBitmapChild = new Bitmap[mPicList.size()];
                        String[] iconImageStr = new String[mPicList.size()];
                        for (int i = 0; i < mPicList.size(); i++) {
                            mBitmapChild[i] = ImageUtil.loadBitmap(mPicList.get(i));
                            // Each picture is stretched to exactly 450 by 450 pixels whatever its
                            // aspect ratio, then passed to ImageUtil.encodeBitmap with 128.
                            mBitmapChild[i] = Bitmap.createScaledBitmap(mBitmapChild[i], 450, 450, true);// 缩放图片
                            iconImageStr[i] = ImageUtil.encodeBitmap(mBitmapChild[i], 128);
                        }
                        bean.setImages(iconImageStr);
                        // Sets the phone on tablets that have a non-empty number and the email in
                        // every other case, reading both again from the sync manager.
                        if (LayoutUtils.isPad(GreeApplaction.getInstance()) && StringUtils.isNotEmpty(GreeApplaction.getSyncManager().getTel())) {
                            bean.setTel(GreeApplaction.getSyncManager().getTel());
                        } else {
                            bean.setEmail(GreeApplaction.getSyncManager().getEmail());
                        }

                        GreeApplaction.getCoreLib().getApiManager().commitFeedback(bean, new PermissionCallback() {
                            @Override
                            public void onResult(String result) {
                                hideLoading();
                                // The reply is parsed into FeedbackResultBean, and only an r field
                                // equal to Constants.R_OK counts as success.
                                FeedbackResultBean b = JsonUtils.fromJson(result, FeedbackResultBean.class);
                                if (Constants.R_OK == b.getR()) {
                                    ToastShowBottom(FeedBackActivity.this, getString(R.string.GR_Warning_Thankyou_Feedback));
                                } else {
                                    ToastUtils.show(FeedBackActivity.this, getString(R.string.GR_Warning_Submit_Feedback_Failed), Toast.LENGTH_SHORT);
                                }

                                // The screen closes after any parsed reply, whether success or
                                // failure.
                                finish();
                            }

                            @Override
                            public void onTimeout() {
                                // On timeout the screen stays open with the text and pictures
                                // kept, so the user can submit again.
                                hideLoading();
                                ToastUtils.show(FeedBackActivity.this, getString(R.string.GR_Warning_Request_Timeout), Toast.LENGTH_SHORT);
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
            }
        }
    }

    /**
     * Returns the "mid" extra of the launching Intent, or "" when there is no Intent or no such
     * extra, so the note never gets "null" appended.
     */
    private String getMid() {
        String mId = "";
        Intent intent = getIntent();
        if (null != intent) {
            mId = intent.getStringExtra("mid");
        }
        if (mId == null) {
            mId = "";
        }
        return mId;
    }

    /**
     * 显示初始化
     */
    private void initThisToolBar() {
        toolBarBuilder.setTitle(R.string.GR_Feedback);
    }

    /**
     * Toast提示至底部
     */
    public void ToastShowBottom(Context context, String txt) {
        // The toast sits a seventh of the screen height above the bottom: on a 1920 pixel tall
        // display that is 274 pixels.
        int height = getWindowManager().getDefaultDisplay().getHeight();
        Toast toast = Toast.makeText(context, txt, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, height / 7);
        toast.show();
    }

    /**
     * On each touch down outside a focused EditText the soft keyboard is hidden; the event is
     * still passed to super, so the tapped view gets it as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null) {
                if (this.getCurrentFocus().getWindowToken() != null) {
                    View v = this.getCurrentFocus();
                    if (isShouldHideKeyboard(v, ev)) {
                        hideKeyboard(v.getWindowToken());
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Only an EditText with focus can close the keyboard; any other focused view returns
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // Compares raw screen coordinates with the view's screen bounds, using strict
            // inequalities: with left 100 and width 500, a touch at x 600 counts as outside and
            // hides the keyboard.
            return !(event.getRawX() > left && event.getRawX() < right && event
                    .getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    /**
     * 多种隐藏软件盘方法的其中一种
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS asks the input method to hide the keyboard unless it was shown with
            // SHOW_FORCED.
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 展示 dialog
     */
    private void showLoading() {
        // Created once and reused; it is not cancelable, so the back key cannot close it while a
        // submit is running.
        if (loading == null) {
            loading = new LoadingDialog(FeedBackActivity.this);
            loading.setCancelable(false);
        }
        // The isShowing check keeps a second show call from doing anything.
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    /**
     * 隐藏 dialog
     */
    final void hideLoading() {
        // Does nothing if the dialog was never created or is already closed, so both API callbacks
        // can call it.
        if ((loading != null) && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
