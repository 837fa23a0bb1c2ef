/*
 * Exposes native Android features to a Cordova web page by mapping action names sent from
 * JavaScript onto branches of one large dispatcher in execute. The branches send commands to
 * devices through the application's device repository, open activities, show dialogs and toasts,
 * read and write a per-device key-value store, drive speech, call remote APIs and manage BLE mesh
 * records, with private static helpers for sub-device and mesh work. Blocking device calls run on
 * Cordova's thread pool, and dialog or toast actions are re-posted to the UI thread. Each outcome
 * reaches JavaScript through the CallbackContext, and many failures are reported as success with
 * an empty string rather than as an error. The onCallBack and searchSubBLE actions hand their
 * context to the hosting activity and keep it open so that later messages can be pushed to the
 * same JavaScript callback.
 */
package com.talveren.codovaplugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talveren.a.DateCallback;
import com.talveren.manager.HostSettings;
import com.talveren.plugin.PluginCallbackHolder;
import com.talveren.a.ResultCallback;
import com.talveren.application.GreeApplaction;
import com.talveren.b.TimerHelper;
import com.talveren.bean.HomeDeviceBean;
import com.talveren.bean.MultiSubDeviceBean;
import com.talveren.bean.TranalateValueBean;
import com.talveren.util.VibrateUtils;
import com.talveren.helper.PhotoPicker;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Bean.DeviceCommonRequestBean;
import com.talveren.corelibrary.Bean.GetElecGenerLisBean;
import com.talveren.db.BLEMESHListBean;
import com.talveren.db.StoreDbBean;
import com.talveren.greeplus.R;
import com.talveren.lib.json.JsonUtils;
import com.talveren.lib.bean.InfoBean;
import com.talveren.lib.bean.TimerInfoBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.callback.RequestCallback;
import com.talveren.lib.d.HttpHelper;
import com.talveren.lib.utils.AppUtils;
import com.talveren.lib.utils.Prefs;
import com.talveren.lib.utils.StringUtils;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.ResourceUtils;
import com.talveren.util.StatusBarUtils;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;
import com.talveren.widget.TimePickerDialog;

import io.gree.activity.account.login.LoginActivity;
import io.gree.activity.device.deviceedit.DeviceEditActivity;
import io.gree.activity.device.timer.timer.TimerActivity;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.leftmenu.feedback.FeedBackActivity;
import io.gree.activity.speech.SpeechActivity;
import io.gree.activity.webview.WebActivity;
import io.gree.activity.webview.WebViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.permissions.RxPermissions;

/**
 * Holds no per-instance state. Every call works only from its arguments, the Cordova interface and
 * the application-wide managers, so the same instance can serve calls from several threads.
 */
public class PluginInterface extends CordovaPlugin {
    static String TAG = "PluginInterface";
    /** Actions that show a dialog or a toast: they run on the UI thread. */
    private static final List<String> UI_ACTIONS = Arrays.asList("showToast", "timerListDevice", "showTimePicker",
            "showAlert", "showConfirm", "showMenuDialog", "pluginTranslateData", "callNumber");
    /**
     * Cordova creates plugins through reflection, so a public no-argument constructor has to exist
     * even though it does nothing.
     */
    public PluginInterface() {

    }

    /**
     * Executes the request and returns PluginResult. The bridge calls it on its own thread; the
     * actions that show a dialog or a toast are posted to the UI thread.
     *
     * @param action          The action to execute.
     * @param args            JSONArry of arguments for the plugin.
     * @param callbackContext The callback id used when calling back into JavaScript.
     * @return Always true.
     * @throws JSONException
     */
    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException
    {
        // A UI action that arrives off the main thread is run again inside runOnUiThread with the
        // same arguments. On that second pass myLooper is the main looper, so this guard is false
        // and dispatch goes on normally. Returning true at once tells Cordova that the action is
        // known, and the reply comes later through callbackContext. Actions outside the list, such
        // as changeBarColor and startVoice, post their own UI work further down.
        if (UI_ACTIONS.contains(action) && Looper.myLooper() != Looper.getMainLooper()) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        execute(action, args, callbackContext);
                    } catch (JSONException e) {
                        // A JSONException from a missing or mistyped argument cannot leave the
                        // Runnable, so it is turned into a JSON_EXCEPTION result for the
                        // JavaScript caller.
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
                    }
                }
            });
            return true;
        }
        if ("showToast".equals(action)) {
            String message = args.getString(0);
            // The second argument must be an integer. Only 1 selects Toast.LENGTH_LONG, and any
            // other value, such as 0 or 2, gives a short toast.
            int duration = args.getInt(1);

            if (duration == 1) {
                ToastUtils.show(cordova.getActivity(),message, Toast.LENGTH_LONG);
            } else {
                ToastUtils.show(cordova.getActivity(),message, Toast.LENGTH_SHORT);
            }

            return true;
        } else if ("editDevice".equals(action)) {
            String mac = args.getString(0);
            // The parent mac is read from the intent that started the hosting activity, not from
            // the JavaScript arguments, and is null when that extra is absent.
            String pmac = cordova.getActivity().getIntent().getStringExtra("pmac");
            Intent intent = new Intent();
            intent.putExtra("mac", mac);
            intent.putExtra("pmac", pmac);
            intent.setClass(cordova.getActivity(), DeviceEditActivity.class);
            cordova.getActivity().startActivity(intent);
        }else if ("timerListDevice".equals(action)) {
            String mac = args.getString(0);
            Intent intent = new Intent();
            intent.putExtra("mac", mac);

            // A mac equal to Constants.experience_Mac never opens TimerActivity. Instead a
            // ConfirmDialog shows the GR_Virtual_No_Support text, and in both cases JavaScript
            // gets no reply.
            if(Constants.experience_Mac.equals(mac)){
                new ConfirmDialog(cordova.getActivity())
                        .setMessage(ResourceUtils.getString(R.string.GR_Virtual_No_Support))
                        .setType(1)
                        .show();
            }else{
                intent.setClass(cordova.getActivity(), TimerActivity.class);
                cordova.getActivity().startActivity(intent);
            }

        } else if ("sendDataToDevice".equals(action)) {
            final String mac = args.getString(0);
            final String dat = args.getString(1);
            final boolean isShow = args.getBoolean(2);
            // The experience_Mac device and an empty mac both receive the literal success text
            // "mac null" instead of an error, so callers have to compare the text. An empty
            // payload also skips sending and replies with an empty string.
            if (Constants.experience_Mac.equals(mac)||StringUtils.isEmpty(mac)) {
                callbackContext.success("mac null");
            } else {
                new StringBuilder().append("mac: ").append(mac).append("sendDataToDevice:").append(dat);
                if (!StringUtils.isEmpty(dat)) {
                    // sendData returns the device's reply as its result, so the call runs on
                    // Cordova's thread pool to keep the bridge and UI threads free while it waits.
                    cordova.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // With isShow set, the phone vibrates before the send, subject to
                            // whatever setting vibrateIfEnabled checks itself.
                            if (isShow) {
                                VibrateUtils.vibrateIfEnabled();
                            }
                            try {
                                String callBackData = GreeApplaction.getDeviceRepository().sendData(mac, dat);
                                // A null or empty reply is reported as success with an empty
                                // string. When the payload text also contains "cmd", a
                                // request-timeout toast is shown as well. Any exception while
                                // showing that toast is swallowed because the result has already
                                // been delivered.
                                if (!StringUtils.isEmpty(callBackData)) {
                                    callbackContext.success(callBackData);
                                } else {
                                    callbackContext.success("");
                                    if (dat.contains("cmd")) {
                                        try {
                                            new StringBuilder().append("cmd超时-mac: ").append(mac).append("sendDataToDevice:").append(dat);
                                            ToastUtils.show(cordova.getActivity(), R.string.GR_Warning_Request_Timeout);
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Exceptions from the repository reach JavaScript as an error
                                // whose text is the exception message.
                                callbackContext.error(e.getMessage());
                            }
                        }
                    });
                } else {
                    callbackContext.success("");
                }
            }
        } else if ("sendDataToDevicePublic".equals(action)) {
            // Unlike sendDataToDevice, this branch does no mac, payload or experience_Mac checks,
            // and it sends through sendDataPublic. A null or empty reply becomes success with an
            // empty string.
            final String mac = args.getString(0);
            final String dat = args.getString(1);
            final boolean isShow = args.getBoolean(2);
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (isShow) {
                        VibrateUtils.vibrateIfEnabled();
                    }
                    try {
                        String callBackData = GreeApplaction.getDeviceRepository().sendDataPublic(mac, dat);
                        if(!StringUtils.isEmpty(callBackData)){
                            callbackContext.success(callBackData);
                        }else{
                            callbackContext.success("");
                        }
                    } catch (Exception e) {
                        callbackContext.error(e.getMessage());
                    }
                }
            });
        } else if ("sendDataToDeviceDayPublic".equals(action)) {
            // Follows the same pattern as sendDataToDevicePublic, but goes through the
            // repository's sendDataDayPublic path.
            final String mac = args.getString(0);
            final String dat = args.getString(1);
            final boolean isShow = args.getBoolean(2);
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (isShow) {
                        VibrateUtils.vibrateIfEnabled();
                    }
                    try {
                        String callBackData = GreeApplaction.getDeviceRepository().sendDataDayPublic(mac, dat);
                        if(!StringUtils.isEmpty(callBackData)){
                            callbackContext.success(callBackData);
                        }else{
                            callbackContext.success("");
                        }
                    } catch (Exception e) {
                        callbackContext.error(e.getMessage());
                    }
                }
            });
        } else if ("closePage".equals(action)) {
            // A non-empty first argument is returned to the caller only when the host is a
            // WebActivity, as result code 100 with a "data" extra. The page is finished in every
            // case, and any exception during this is swallowed.
            String jsonData = args.getString(0);
            try{
                Activity activity = cordova.getActivity();
                if(!TextUtils.isEmpty(jsonData) && activity instanceof WebActivity){
                    Intent intent = new Intent();
                    intent.putExtra("data", jsonData);
                    activity.setResult(100, intent);
                }
                activity.finish();
            }catch(Exception e){
                e.toString();
            }
        } else if ("getCCcmd".equals(action)) {
            // The four string arguments are handed back to the starting activity as extras with
            // result code 1, and the page closes. The JavaScript callback is never answered
            // because the page is gone.
            String mac = args.getString(0);
            String cmdjson = args.getString(1);
            String remark = args.getString(2);
            String dat = args.getString(3);

            Intent intent = new Intent();
            intent.putExtra("mac", mac);
            intent.putExtra("cmdjson", cmdjson);
            intent.putExtra("remark", remark);
            intent.putExtra("dat", dat);
            cordova.getActivity().setResult(1, intent);
            cordova.getActivity().finish();
            return true;
        } else if ("getInfo".equals(action)) {
            // An empty mac answers "mac null" at once. The locale is read here on the calling
            // thread, before the device lookup moves to the thread pool.
            final String mac = args.getString(0);
            if (StringUtils.isEmpty(mac)){
                callbackContext.success("mac null");
                return true;
            }
            final Configuration cf = cordova.getActivity().getResources().getConfiguration();
            final Locale locale = cf.locale;
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    DeviceBean device = GreeApplaction.getDeviceRepository().getDevice(mac);
                    if (device != null) {
                        // The language uses substring tests in this order. "zh_CN" stays "zh_CN",
                        // "zh_TW" or "zh_HK" becomes "Hant", "es_ES" becomes "es" and "tr_TR"
                        // becomes "tr". Any other locale, for example "en_US", is sent as its full
                        // string. Because these are contains tests, "en_HK" also becomes "Hant".
                        String lang = locale.toString();
                        if (lang.contains("zh_CN")) {
                            lang = "zh_CN";
                        } else if (lang.contains("HK") || lang.contains("TW")) {
                            lang = "Hant";
                        } else if (lang.contains("es")) {
                            lang = "es";
                        } else if (lang.contains("tr")) {
                            lang = "tr";
                        }
                        InfoBean infoBean = new InfoBean();
                        // A device without a full-status string still gets a non-null field, so
                        // the JSON always carries fullstatueJson as a string.
                        if (device.getFullStatusJsonParameter() != null) {
                            infoBean.setFullstatueJson(device.getFullStatusJsonParameter());
                        } else {
                            infoBean.setFullstatueJson("");
                        }
                        infoBean.setLang(lang);
                        infoBean.setLock(device.getDeviceLock());
                        infoBean.setName(GreeApplaction.getDeviceRepository().getDisplayName(device.getMac(), device.getDeviceName(), device.getMid()));
                        infoBean.setHost(device.getSvr());

                        // States 2 and 3 are passed through, and every other state is reported as
                        // -1. The experience_Mac device always reports 2 whatever its stored state
                        // is.
                        if (device.getDeviceState() == 2||device.getDeviceState() == 3) {
                            infoBean.setDeviceState(device.getMac().equals(Constants.experience_Mac) ? 2 : device.getDeviceState());
                        } else {
                            infoBean.setDeviceState(device.getMac().equals(Constants.experience_Mac) ? 2 : -1);
                        }
                        infoBean.setPath("file:///" + GreeApplaction.getPluginsManager().getPluginPathByMID(device.getMid()));
                        String result = JsonUtils.getGson().toJson(infoBean);
                        callbackContext.success(result);
                    } else {
                        // An unknown mac is reported as an error whose message is the mac itself.
                        callbackContext.error(mac);
                    }
                }
            });
        } else if ("changeBarColor".equals(action)) {
            // Color.parseColor accepts forms such as "#FF0000", "#80FF0000" or named colours. It
            // throws on anything else, and that is swallowed, so a bad value leaves the status bar
            // unchanged. An empty string is ignored before reaching the UI thread.
            final String color = args.getString(0);
            if (!TextUtils.isEmpty(color)) {
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int colorCache = Color.parseColor(color);
                            StatusBarUtils.setColor(cordova.getActivity(), colorCache);
                        } catch (Exception e) {
                            e.toString();
                        }
                    }
                });
            }
        } else if ("voiceDevice".equals(action)) {
            String mac = args.getString(0);
            Intent intent = new Intent();
            intent.putExtra("mac", mac);
            intent.setClass(cordova.getActivity(), SpeechActivity.class);
            cordova.getActivity().startActivity(intent);
        } else if ("updateStates".equals(action)) {
            // The raw status string is forwarded to the repository, and no reply is sent.
            String mac = args.getString(0);
            String status = args.getString(1);
            GreeApplaction.getDeviceRepository().updateStates(mac, status);
        } else if ("newPage".equals(action)) {
            // The page opens with request code 99 on the hosting activity, not through Cordova's
            // own result routing. Whatever WebActivity returns, such as closePage's code 100 with
            // data, therefore arrives in the host's onActivityResult.
            String url = args.getString(0);
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.setClass(cordova.getActivity(), WebActivity.class);
            cordova.getActivity().startActivityForResult(intent, 99);
        } else if ("onCallBack".equals(action)) {
            ((PluginCallbackHolder) (cordova.getActivity())).setCallback(callbackContext);

            // The hosting activity must implement PluginCallbackHolder; otherwise the cast throws.
            // It stores this context so it can push later events to JavaScript. The first message
            // is the JSON array text ["onInit"].
            JSONArray dataResult = new JSONArray();
            dataResult.put("onInit");
            PluginResult dataResultPluginResult = new PluginResult(PluginResult.Status.OK, dataResult.toString());
            // keepCallback stops Cordova from dropping the JavaScript callback after this first
            // result, so later results sent on the same context still reach it.
            dataResultPluginResult.setKeepCallback(true);

            callbackContext.sendPluginResult(dataResultPluginResult);
        } else if ("showTimePicker".equals(action)) {
            // The integer type is handed to TimePickerDialog unchanged. The chosen Date is
            // formatted with StringUtils.formatDate and returned as success text.
            int type = args.getInt(0);
            TimePickerDialog dialog = new TimePickerDialog(cordova.getActivity(), type);
            dialog.callback = new DateCallback() {
                @Override
                public void onDate(Date date) {
                    if (callbackContext != null) {
                        callbackContext.success(StringUtils.formatDate(date));
                    }
                }
            };
            dialog.show();
        } else if ("showAlert".equals(action)) {
            // An empty title hides the title area. Confirm answers 1 and cancel answers 0, both as
            // success, so callers tell them apart by value.
            String title = args.getString(0);
            String message = args.getString(1);
            ConfirmDialog dialog = new ConfirmDialog(cordova.getActivity());
            dialog.setMessage(message);
            if (TextUtils.isEmpty(title)) {
                dialog.hideTitle();
            } else {
                dialog.setTitle(title);
            }
            dialog.setType(1);
            dialog.callback = new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (callbackContext != null) {
                        callbackContext.success(1);
                    }
                }

                @Override
                public void onCancel() {
                    if (callbackContext != null) {
                        callbackContext.success(0);
                    }
                }

            };
            dialog.show();
        } else if ("showConfirm".equals(action)) {
            String title = args.getString(0);
            String message = args.getString(1);
            ConfirmDialog dialog = new ConfirmDialog(cordova.getActivity());
            dialog.setMessage(message);
            // Unlike showAlert, this dialog cannot be dismissed by touching outside it, and
            // setType is not called, so the dialog keeps its default type.
            dialog.setCanceledOnTouchOutside(false);
            if (TextUtils.isEmpty(title)) {
                dialog.hideTitle();
            } else {
                dialog.setTitle(title);
            }
            dialog.callback = new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (callbackContext != null) {
                        callbackContext.success(1);
                    }
                }

                @Override
                public void onCancel() {
                    if (callbackContext != null) {
                        callbackContext.success(0);
                    }
                }

            };
            dialog.show();
        } else if ("showMenuDialog".equals(action)) {
            String mac = args.getString(0);
            // PhotoPicker is a shared singleton. When the device is known, its save path is set to
            // the plugin directory for the device's mid plus a separator and "pic/", and the
            // picker opens.
            PhotoPicker photoPicker = PhotoPicker.getInstance();
            Activity activity = cordova.getActivity();
            DeviceBean deviceBean = GreeApplaction.getDeviceRepository().getDevice(mac);
            if (deviceBean != null) {
                photoPicker.savePath = GreeApplaction.getPluginsManager().getPluginPathByMID
                        (deviceBean.getMid()) + File.separator+"pic/";
                photoPicker.open(activity);
            }
            // The singleton's callback is replaced on every call, even when the device is unknown
            // and the picker was not opened. Only a picked value is returned, and onFailure sends
            // nothing.
            PhotoPicker.getInstance().callback = new PermissionCallback() {
                @Override
                public void onSuccess(String value) {
                    callbackContext.success(value);
                }

                @Override
                public void onFailure() {

                }
            };
        } else if ("addStore".equals(action)) {
            // Store entries are addressed by mac and key in the plugin database. Whatever addStore
            // returns is passed straight to success.
            String mac = args.getString(0);
            String key = args.getString(1);
            String value = args.getString(2);
            callbackContext.success(GreeApplaction.getPluginDb().addStore(mac, key, value));
        } else if ("deleteStore".equals(action)) {
            String mac = args.getString(0);
            String key = args.getString(1);
            // deleteStore, like updateStore and deleteAllStore below, sends no reply to
            // JavaScript.
            GreeApplaction.getPluginDb().deleteStore(mac, key);
        } else if ("queryStore".equals(action)) {
            String mac = args.getString(0);
            String key = args.getString(1);
            // A missing entry is answered with an empty string rather than an error, so JavaScript
            // cannot tell it apart from a stored empty value.
            StoreDbBean storeDbBean = GreeApplaction.getPluginDb().queryStore(mac, key);
            if (storeDbBean == null) {
                if (callbackContext != null) {
                    callbackContext.success("");
                }
            } else {
                if (callbackContext != null) {
                    callbackContext.success(storeDbBean.getValue());
                }
            }
        } else if ("queryAllStore".equals(action)) {
            String mac = args.getString(0);
            // An empty mac answers "mac null". Otherwise the whole list is serialized with Gson,
            // and a null list becomes an empty string.
            if (StringUtils.isEmpty(mac)){
                callbackContext.success("mac null");
                return true;
            }

            List<StoreDbBean> lists = GreeApplaction.getPluginDb().queryAllStore(mac);
            if (lists != null) {
                if (callbackContext != null) {
                    callbackContext.success(JsonUtils.getGson().toJson(lists));
                }
            } else {
                if (callbackContext != null) {
                    callbackContext.success("");
                }
            }
        } else if ("updateStore".equals(action)) {
            String mac = args.getString(0);
            String key = args.getString(1);
            String value = args.getString(2);
            GreeApplaction.getPluginDb().updateStore(mac, key, value);
        } else if ("deleteAllStore".equals(action)) {
            String mac = args.getString(0);
            GreeApplaction.getPluginDb().deleteAllStore(mac);
        } else if ("feedbackCommit".equals(action)) {
            String mac = args.getString(0);

            // When the device is unknown, mid stays an empty string and is still passed on.
            // hasDevices decides between opening FeedBackActivity directly and opening
            // LoginActivity with action "feedback".
            DeviceBean deviceBean = GreeApplaction.getDeviceRepository().getDevice(mac);
            String mid = "";

            if(deviceBean!=null){
                mid = deviceBean.getMid();
            }

            if (GreeApplaction.hasDevices()) {
                Intent intent = new Intent(cordova.getActivity(), FeedBackActivity.class);
                intent.putExtra("mid",mid);
                cordova.getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(cordova.getActivity(), LoginActivity.class);
                intent.putExtra("action", "feedback");
                intent.putExtra("mid",mid);
                cordova.getActivity().startActivity(intent);
            }

        } else if ("startVoice".equals(action)) {
            // This action is not in UI_ACTIONS, so it posts its own work to the UI thread. Success
            // passes the recognized value, and failure sends error with an empty message.
            final Activity activity = cordova.getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GreeApplaction.getSpeechManager().startVoice(activity, new PermissionCallback() {
                        @Override
                        public void onSuccess(String value) {
                            if (callbackContext != null) {
                                callbackContext.success(value);
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (callbackContext != null) {
                                callbackContext.error("");
                            }
                        }
                    });

                }
            });

        } else if ("startSpeak".equals(action)) {
            // The word is handed to the speech manager, and neither startSpeak nor stopSpeak
            // replies.
            String word = args.getString(0);
            GreeApplaction.getSpeechManager().startSpeak(word);
        } else if ("stopSpeak".equals(action)) {
            GreeApplaction.getSpeechManager().stopSpeak();
        } else if ("translateValue".equals(action)) {
            String jsonString = args.getString(0);
            // The JSON is parsed into a TranalateValueBean whose opt string list and p integer
            // list are returned to the starting activity as extras with result code 99, and then
            // the page finishes.
            TranalateValueBean tranalateValueBean = JsonUtils.fromJson(jsonString, TranalateValueBean.class);
            ArrayList<String> opt = tranalateValueBean.getOpt();
            ArrayList<Integer> p = tranalateValueBean.getP();
            Intent intent = new Intent();
            intent.putStringArrayListExtra("opt", opt);
            intent.putIntegerArrayListExtra("p", p);
            cordova.getActivity().setResult(99, intent);
            cordova.getActivity().finish();
        }else if ("pluginTranslateData".equals(action)) {
            String jsonString = args.getString(0);
            String imeiid = args.getString(1);
            // The loading dialog is shown before the login check, so each path below must dismiss
            // it. A uid of zero or less sends the user to LoginActivity with action "pluginIntent"
            // and gives JavaScript no reply.
            final LoadingDialog loadingDialog = new LoadingDialog(cordova.getActivity());
            loadingDialog.show();

            if(GreeApplaction.getSyncManager().getUid() <= 0){
                Intent intent2 = new Intent(cordova.getActivity(), LoginActivity.class);
                intent2.putExtra("action", "pluginIntent");
                cordova.getActivity().startActivity(intent2);
                loadingDialog.dismiss();
            }else{
                // The request carries the session token and uid. Both outcomes dismiss the loading
                // dialog, and failure is reported as success with an empty string.
                GreeApplaction.getCoreLib().getApiManager().pluginTranslateDataRequest(GreeApplaction.getSyncManager().getToken(),
                                                                                       GreeApplaction.getSyncManager().getUid(),
                                                                                       jsonString, imeiid,
                                                                                       new PermissionCallback()
                                                                                       {
                                                                                           @Override
                                                                                           public void onSuccess(String value)
                                                                                           {
                                                                                               callbackContext.success(value);
                                                                                               loadingDialog.dismiss();
                                                                                           }

                                                                                           @Override
                                                                                           public void onFailure()
                                                                                           {
                                                                                               callbackContext.success("");
                                                                                               loadingDialog.dismiss();
                                                                                           }
                                                                                       });
            }

        }else if ("backToHomePage".equals(action)) {
            Intent intent = new Intent();
            intent.setClass(cordova.getActivity(), HomeActivity.class);
            cordova.getActivity().startActivity(intent);
        }else if ("saveUserInfo".equals(action)) {
            String key = args.getString(0);
            String value = args.getString(1);
            // Values are kept in Prefs under the application context, so they outlive the page.
            // getUserInfo reads the same store and passes defaultvalue to Prefs.get as the
            // fallback.
            Prefs.put(GreeApplaction.getInstance(), key, value);
        }else if ("getUserInfo".equals(action)) {
            String key = args.getString(0);
            String defaultvalue = args.getString(1);
            callbackContext.success( (String) Prefs.get(GreeApplaction.getInstance(), key, defaultvalue));
        } else if ("startListening".equals(action)) {
            // Works like startVoice, but a failure is answered with success and an empty string
            // instead of an error.
            final Activity activity = cordova.getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GreeApplaction.getSpeechManager().startListening(activity, new PermissionCallback() {
                        @Override
                        public void onSuccess(String value) {
                            if (callbackContext != null) {
                                callbackContext.success(value);
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (callbackContext != null) {
                                callbackContext.success("");
                            }
                        }
                    });

                }
            });
        }else if ("sendDataToDeviceNoCallback".equals(action)){
            // JavaScript is never answered here. An empty mac or payload is dropped, and
            // exceptions from the repository are swallowed. Unlike sendDataToDevice,
            // experience_Mac is not filtered.
            final String mac = args.getString(0);
            final String dat = args.getString(1);
            final boolean isShow = args.getBoolean(2);
            if (!StringUtils.isEmpty(mac)) {
                new StringBuilder().append("mac: ").append(mac).append("sendDataToDevice:").append(dat);
                if (!StringUtils.isEmpty(dat)) {
                    cordova.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (isShow) {
                                VibrateUtils.vibrateIfEnabled();
                            }
                            try {
                                GreeApplaction.getDeviceRepository().sendDataNoCallback(mac, dat);
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            }
        }else if ("pluginHttpPost".equals(action)) {
            String domain = args.getString(0);
            String params = args.getString(1);
            String path = args.getString(2);

            // params must be a JSON object whose values read as strings. For example,
            // {"a":"1","b":"2"} becomes a map a=1, b=2 that HttpHelper.post sends to domain and
            // path. A failed request returns an empty string.
            Gson gson = new Gson();
            HashMap<String, String> hashMap = gson.fromJson(params, new TypeToken<HashMap<String, String>>() {
            }.getType());

            HttpHelper.post(domain, hashMap, path, new PermissionCallback() {
                @Override
                public void onSuccess(String value) {
                    callbackContext.success(value);
                }

                @Override
                public void onFailure() {
                    callbackContext.success("");
                }
            });
        }else if ("addStoreList".equals(action)) {
            String storeList = args.getString(0);
            GreeApplaction.getPluginDb().addStoreList(storeList);
            // The fixed reply {"success":1} is sent whatever addStoreList does with the list.
            callbackContext.success("{\"success\":1}");
        }else if ("getAllTimerList".equals(action)) {
            String pmac = args.getString(0);
            String mac = args.getString(1);
            // Timers are fetched for mac only. When there are two or more, they are sorted by
            // descending id: ids 3, 7, 5 come back as 7, 5, 3. The list is then returned as Gson
            // JSON, and a failure gives an empty string.
            TimerHelper.getAllTimers(mac, new ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    List<TimerInfoBean> timers = (List<TimerInfoBean>)object;
                    if (callbackContext != null) {
                        if (timers.size() > 1) {
                            Collections.sort(timers, new Comparator() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    TimerInfoBean timerInfoBean1 = (TimerInfoBean) o1;
                                    TimerInfoBean timerInfoBean2 = (TimerInfoBean) o2;
                                    return timerInfoBean2.getId() > timerInfoBean1.getId() ? 1:-1;
                                }
                            });
                        }
                        callbackContext.success(JsonUtils.getGson().toJson(timers));
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (callbackContext != null) {
                        callbackContext.success("");
                    }
                }
            });
        }else if ("getAllSubDevices".equals(action)) {
            String pmac = args.getString(0);
            String mac = args.getString(1);
            // Runs synchronously on the calling thread and replies with the filtered sub-device
            // list built by loadSubDevices.
            loadSubDevices(mac, callbackContext);
        }else if ("searchSubBLE".equals(action)) {
            boolean is_scan = args.getBoolean(0);
            String pmac = args.getString(1);
            // Each BLE callback registers this context with the hosting activity again and sends
            // the value wrapped in a JSON array with keepCallback. For example, "abc" arrives as
            // ["abc"], so repeated scan results reach the same JavaScript callback. A failure
            // sends [""].
            GreeApplaction.getCoreLib().getBLEManager().searchSubBLE(is_scan, pmac, new RequestCallback() {
                @Override
                public void onSuccess(String value) {
                    ((PluginCallbackHolder) (cordova.getActivity())).setCallback(callbackContext);

                    JSONArray dataResult = new JSONArray();
                    dataResult.put(value);
                    PluginResult dataResultPluginResult = new PluginResult(PluginResult.Status.OK, dataResult.toString());
                    dataResultPluginResult.setKeepCallback(true);

                    callbackContext.sendPluginResult(dataResultPluginResult);

                }

                @Override
                public void onFailure() {
                    ((PluginCallbackHolder) (cordova.getActivity())).setCallback(callbackContext);

                    JSONArray dataResult = new JSONArray();
                    dataResult.put("");
                    PluginResult dataResultPluginResult = new PluginResult(PluginResult.Status.OK, dataResult.toString());
                    dataResultPluginResult.setKeepCallback(true);

                    callbackContext.sendPluginResult(dataResultPluginResult);
                }
            });
        }else if ("BLEAddMESH".equals(action)) {
            // The third argument holds the signatures to add to the mesh under mac, and size is
            // passed to the BLE manager unchanged.
            String mac = args.getString(0);
            int size =  args.getInt(1);
            JSONArray arraySig = args.getJSONArray(2);
            addMeshDevices(mac, size, arraySig, callbackContext);
        }else if ("BLEDelMESHSubDev".equals(action)) {
            String mac = args.getString(0);
            int size =  args.getInt(1);
            JSONArray arraySig = args.getJSONArray(2);

            // Here the third argument holds database ids of stored mesh records, not signatures.
            // deleteMeshSubDevices turns them into signatures before calling the BLE manager.
            deleteMeshSubDevices(mac, size, arraySig, callbackContext);
        }else if ("sendDataToDevicebyPower".equals(action)) {
            final String mac = args.getString(0);
            final String dat = args.getString(1);
            final boolean isShow = args.getBoolean(2);
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (isShow) {
                        VibrateUtils.vibrateIfEnabled();
                    }
                    try {
                        // sendRawData returns bytes, and CallbackContext.success with a byte array
                        // delivers them to JavaScript as an ArrayBuffer rather than as text.
                        byte[] callBackData = GreeApplaction.getDeviceRepository().sendRawData(mac, dat);
                        callbackContext.success(callBackData);
                    } catch (Exception e) {
                        callbackContext.error(e.getMessage());
                    }
                }
            });
        }else if ("callNumber".equals(action)) {
            final String mobile = args.getString(0);
            // A two-button dialog without a title asks before dialling. Cancelling does nothing
            // and sends no reply.
            final ConfirmDialog confirmDialog = new ConfirmDialog(cordova.getActivity());
            confirmDialog.setTwoButtons();
            confirmDialog.hideTitle();
            confirmDialog.setPositiveText(R.string.GR_Call);
            confirmDialog.setMessageRes(R.string.GR_Call_Phone);
            confirmDialog.callback = new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    RxPermissions rxPermissions = RxPermissions.getInstance(cordova.getActivity());
                    // CALL_PHONE is requested only after the user confirms. When it is granted,
                    // ACTION_CALL is started for "tel:" plus the number, so "12345" becomes
                    // tel:12345. The explicit check makes sure the call is placed only while the
                    // permission is actually held.
                    rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                                if (ActivityCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.CALL_PHONE) != PackageManager
                                        .PERMISSION_GRANTED) {
                                    return;
                                } else {
                                    cordova.getActivity().startActivity(intent);
                                }
                            } else {
                                // When the request is denied and Android no longer offers to show
                                // a rationale, asking again would fail silently. A dialog
                                // therefore offers the app settings instead. A plain denial shows
                                // nothing.
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(cordova.getActivity(),
                                        Manifest.permission.CALL_PHONE)) {

                                    final Activity activity = cordova.getActivity();
                                    String content = ResourceUtils.getString(R.string.GR_Permission_Phone);
                                    ConfirmDialog confirmDialog = new ConfirmDialog(activity).setType(1);
                                    confirmDialog.callback = new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            AppUtils.openAppSettings(activity);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    };
                                    // The settings dialog cannot be dismissed by an outside touch.
                                    // Its positive button uses the GR_Setting label and opens the
                                    // app's settings screen.
                                    ConfirmDialog messageDialog = confirmDialog.setMessage(content);
                                    messageDialog.setCanceledOnTouchOutside(false);
                                    messageDialog.setPositiveText(R.string.GR_Setting).show();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            };
            confirmDialog.show();
        }else if ("toWebPage".equals(action)) {
            String url = args.getString(0);
            String title = args.getString(1);
            // Opens WebViewActivity with a url and title, using plain startActivity, so no result
            // comes back and JavaScript gets no reply.
            Intent intent = new Intent(cordova.getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            cordova.getActivity().startActivity(intent);
        }else if ("sendDataToDevicePublicWithNoHandle".equals(action)) {
            final String mac = args.getString(0);
            final String dat = args.getString(1);
            final boolean isShow = args.getBoolean(2);
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (isShow) {
                        VibrateUtils.vibrateIfEnabled();
                    }
                    try {
                        // Behaves exactly like sendDataToDevicebyPower: raw bytes as an
                        // ArrayBuffer on success, and the exception message on failure.
                        byte[] callBackData = GreeApplaction.getDeviceRepository().sendRawData(mac, dat);
                        callbackContext.success(callBackData);
                    } catch (Exception e) {
                        callbackContext.error(e.getMessage());
                    }
                }
            });
        }
        else if ("getElecGenerList".equals(action)) {
            String mac = args.getString(0);
            String startTime = args.getString(1);
            // The second argument, named startTime, is stored in the bean's type field. The
            // request also carries the current uid and token, and failure is reported as success
            // with an empty string.
            GetElecGenerLisBean bean = new GetElecGenerLisBean();
            bean.setMac(mac);
            bean.setType(startTime);
            bean.setUid(GreeApplaction.getSyncManager().getUid());
            bean.setToken(GreeApplaction.getSyncManager().getToken());
            GreeApplaction.getCoreLib().getApiManager().getElecGenerList(bean, new PermissionCallback() {
                @Override
                public void onSuccess(String value) {
                    callbackContext.success(value);
                }

                @Override
                public void onFailure() {
                    callbackContext.success("");
                }
            });
        }
        else if ("getGridConList".equals(action)) {
            String mac = args.getString(0);
            String startTime = args.getString(1);
            // Builds the same request shape as getElecGenerList but calls the grid endpoint of the
            // API manager.
            GetElecGenerLisBean bean = new GetElecGenerLisBean();
            bean.setMac(mac);
            bean.setType(startTime);
            bean.setUid(GreeApplaction.getSyncManager().getUid());
            bean.setToken(GreeApplaction.getSyncManager().getToken());
            GreeApplaction.getCoreLib().getApiManager().getGridConList(bean, new PermissionCallback() {
                @Override
                public void onSuccess(String value) {
                    callbackContext.success(value);
                }

                @Override
                public void onFailure() {
                    callbackContext.success("");
                }
            });
        }
        else if ("photovoltaicElecStatic".equals(action)) {
            String mac = args.getString(0);
            // Only mac, uid and token are sent. An empty-string success on failure lets JavaScript
            // treat every outcome as text.
            DeviceCommonRequestBean bean = new DeviceCommonRequestBean();
            bean.setMac(mac);
            bean.setUid(GreeApplaction.getSyncManager().getUid());
            bean.setToken(GreeApplaction.getSyncManager().getToken());
            GreeApplaction.getCoreLib().getApiManager().photovoltaicElecStatic(bean, new PermissionCallback() {
                @Override
                public void onSuccess(String value) {
                    callbackContext.success(value);
                }

                @Override
                public void onFailure() {
                    callbackContext.success("");
                }
            });
        }
        else if ("getDayUseAndGenerElec".equals(action)) {
            String mac = args.getString(0);
            // Same request shape as photovoltaicElecStatic, sent to the daily use and generation
            // endpoint.
            DeviceCommonRequestBean bean = new DeviceCommonRequestBean();
            bean.setMac(mac);
            bean.setUid(GreeApplaction.getSyncManager().getUid());
            bean.setToken(GreeApplaction.getSyncManager().getToken());
            GreeApplaction.getCoreLib().getApiManager().getDayUseAndGenerElec(bean, new PermissionCallback() {
                @Override
                public void onSuccess(String value) {
                    callbackContext.success(value);
                }

                @Override
                public void onFailure() {
                    callbackContext.success("");
                }
            });
        }

        // Every branch that returns gives true, including unknown action names, which get no reply
        // through callbackContext.
        return true;
    }

    /**
     * Lists the sub-devices that the repository holds for mac. It keeps those in state 2 or 3, the
     * same test getInfo uses, that also appear in the current user's home device list. Each kept
     * device is returned as a bean with its display name and mac. When nothing matches, the reply
     * is the JSON text [].
     */
    private static void loadSubDevices(String mac, CallbackContext callbackContext) {
        List<DeviceBean> subDevices = GreeApplaction.getDeviceRepository().getSubDevices(mac);
        List<MultiSubDeviceBean> list = new ArrayList<>();
        HostSettings hostSettings = GreeApplaction.getHostSettings();
        // The home device list comes from HostSettings for the current user's id, so sub-devices
        // belonging to other accounts are filtered out.
        List<HomeDeviceBean> allDevices = hostSettings.getHomeDevices(hostSettings.getCurrentUser().getId());

        for (DeviceBean subDevice : subDevices) {
            if (subDevice.getDeviceState() == 2 || subDevice.getDeviceState() == 3) {
                if (isSubDeviceExist(allDevices, subDevice)) {
                    MultiSubDeviceBean bean = new MultiSubDeviceBean();
                    bean.setDeviceName(GreeApplaction.getDeviceRepository().getDisplayName(subDevice.getMac(), subDevice.getDeviceName(), subDevice.getMid()));
                    bean.setMac(subDevice.getMac());
                    list.add(bean);
                }
            }
        }

        if (callbackContext != null) {
            callbackContext.success(JsonUtils.getGson().toJson(list));
        }
    }

    /**
     * Scans the list linearly and stops at the first match. Both the mac and the parent mac must
     * be equal, and HomeDeviceBean.getPmac is compared with DeviceBean.getMainMac. A device with
     * mac A under parent P matches only an entry whose mac is A and whose pmac is P.
     */
    private static boolean isSubDeviceExist(List<HomeDeviceBean> list, DeviceBean bean) {
        boolean exists = false;
        for (HomeDeviceBean existBean : list) {
            if (existBean.getMac().equals(bean.getMac()) &&  existBean.getPmac().equals(bean.getMainMac())) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * The BLE manager's response is sent to JavaScript before it is parsed, so the caller gets it
     * even if saving fails. A null or empty response ends the work without storing anything.
     */
    private static void addMeshDevices(final String mac, final int size, final JSONArray arraySig, final CallbackContext callbackContext){
        String  response = GreeApplaction.getCoreLib().getBLEManager().BLEAddMesh(mac,size, arraySig);
        callbackContext.success(response);
        if (response == null || response.equals("")) {
            return;
        }
        try {
            // The response must be a JSON object with a "list" array. Each entry needs blehash and
            // DevName as integers and bleSig and DevAdr as strings, and it is saved as a
            // BLEMESHListBean tied to mac.
            JSONObject dataobj = new JSONObject(response);
            JSONArray jsonArray = dataobj.getJSONArray("list");
            for(int i=0;i<jsonArray.length();i++){
                JSONObject obj = (JSONObject) jsonArray.get(i);
                BLEMESHListBean bleMeshBean = new BLEMESHListBean();
                bleMeshBean.setMac(mac);
                bleMeshBean.setBlehash(obj.getInt("blehash"));
                bleMeshBean.setBleSig(obj.getString("bleSig"));
                bleMeshBean.setDevName(obj.getInt("DevName"));
                bleMeshBean.setDevAdr(obj.getString("DevAdr"));
                // The row id returned by saveBleMesh is written back onto the bean after
                // insertion.
                Long id = GreeApplaction.getPluginDb().saveBleMesh(bleMeshBean);
                bleMeshBean.setId(id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns each database id in arraySig into the stored signature of its mesh record, keeping the
     * order of the input. The ids must be JSON integers that fit in an int, because the cast
     * unboxes an Integer.
     */
    private static void deleteMeshSubDevices(final String mac, final int size, final JSONArray arraySig, final CallbackContext callbackContext){
        List<BLEMESHListBean> list = null ;
        JSONArray array = new JSONArray();
        for (int i = 0; i < arraySig.length(); i++){
            try {
                int id = (int) arraySig.get(i);
                //查询删除列表
                list = GreeApplaction.getPluginDb().queryBleMesh(id );
                // Only the first record returned for an id contributes its signature.
                array.put(list.get(0).getBleSig());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The BLE manager receives both the original ids and the collected signatures.
        String  response = GreeApplaction.getCoreLib().getBLEManager().BLEDelMESHSubDev(mac,size, arraySig, array);
        try {
            JSONObject dataobj = new JSONObject(response);
            // The response must be a JSON object whose "r" field is 200 for success. Any other
            // code, for example 500, goes to JavaScript as an error and every stored record is
            // kept.
            int delState = dataobj.getInt("r");
            if (delState != 200){
                callbackContext.error(delState);
                return;
            }
            // Success is reported before the database rows are removed by id, so a later failure
            // in that loop is not reported to JavaScript.
            callbackContext.success();
            for (int i = 0; i < arraySig.length(); i++){
                try {
                    int id = (int) arraySig.get(i);
                    //删除数据库记录
                    GreeApplaction.getPluginDb().deleteBleMesh(id );

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A response that is not valid JSON, or that has no "r" field, is passed back
            // unchanged as the error message.
            callbackContext.error(response);
        }
    }

}
