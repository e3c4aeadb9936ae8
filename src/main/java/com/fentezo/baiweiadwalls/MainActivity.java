/*
 * Shows a four-tab screen (home, account, exchange, more) whose tabs are switched by a bottom
 * RadioGroup and by two app broadcasts, and on start either shows a once-a-day notice or asks for
 * a code. The entered code is sent to the server on a worker thread, and the JSON reply is posted
 * to `handler` on the main thread. The handler updates the binding flag and bean total in
 * `MyApplication`, or shows a toast. The back key asks before the process exits.
 */
package com.fentezo.baiweiadwalls;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.fentezo.baiweiadwalls.app.MyApplication;
import com.fentezo.baiweiadwalls.util.DES;
import com.fentezo.baiweiadwalls.util.HttpConnectionUtil;
import com.fentezo.baiweiadwalls.util.InputDialogInteface;
import com.fentezo.baiweiadwalls.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppression covers the locale-less SimpleDateFormat built in onCreate.
 */
@SuppressLint("SimpleDateFormat")
public class MainActivity extends TabActivity {

    /**
     * These strings are both tab tags and indicator labels; configActions and myReceiver switch
     * tabs by them, so they must stay equal to what newTabSpec receives.
     */
    public final static String TAB_HOME = "首页";
    public final static String TAB_ACCOUNT = "账户";
    public final static String TAB_EXCHANGE = "兑换";
    public final static String TAB_MORE = "更多";
    public TabHost vTabHost;
    private RadioGroup vRadioGroup;
    private RadioButton vExchangeButton, vHomeButton;
    /**
     * A non-cancelable dialog built in onCreate; it is shown before the code request and dismissed
     * by the handler on every reply, including failures.
     */
    private Dialog progressDialog;

    /**
     * Receives the worker's message from showInputDialog on the main thread; a message with no
     * "Result" string means the worker caught an exception or got a null body.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissing first closes the dialog whichever branch follows, including a JSON
            // failure.
            progressDialog.dismiss();
            String result = msg.getData().getString("Result");
            if (result == null) {
                Toast.makeText(MainActivity.this, "网络异常!",
                        Toast.LENGTH_SHORT).show();
            } else {
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    String code = object.getString("code");
                    // Code "1" marks the account bound and stores leftTotalBeans as an int, e.g.
                    // {"code":"1","leftTotalBeans":"120"} sets the total to 120.
                    if ("1".equals(code)) {
                        MyApplication.getInstance().setBinding("1");
                        String totalbean = object.getString("leftTotalBeans");
                        MyApplication.getInstance().setTotalbean(
                                Integer.parseInt(totalbean));
                    } else if ("4".equals(code)) {
                        Toast.makeText(MainActivity.this, "推广码已过有效期",
                                Toast.LENGTH_SHORT).show();
                    } else if ("5".equals(code)) {
                        Toast.makeText(MainActivity.this, "推广码已使用过",
                                Toast.LENGTH_SHORT).show();
                    } else if ("6".equals(code)) {
                        Toast.makeText(MainActivity.this, "推广码无效",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MainActivity.this, "出错,请稍后再试",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);

        vRadioGroup = (RadioGroup) this.findViewById(R.id.main_radio);
        vExchangeButton = (RadioButton) this.findViewById(R.id.radio_button2);
        vHomeButton = (RadioButton) this.findViewById(R.id.radio_button0);
        // Both listeners use vTabHost only inside callbacks, which fire after onCreate has
        // assigned it a few lines below.
        configActions();
        registerBroadCast();
        vTabHost = this.getTabHost();
        TabHost.TabSpec ts;
        // Each tab hosts a whole child activity started from its Intent.
        ts = vTabHost.newTabSpec(TAB_HOME).setIndicator(TAB_HOME);
        ts.setContent(new Intent(this, HomeActivity.class));
        vTabHost.addTab(ts);

        ts = vTabHost.newTabSpec(TAB_ACCOUNT).setIndicator(TAB_ACCOUNT);
        ts.setContent(new Intent(this, AccountInfo.class));
        vTabHost.addTab(ts);

        ts = vTabHost.newTabSpec(TAB_EXCHANGE).setIndicator(TAB_EXCHANGE);
        ts.setContent(new Intent(this, ExchangeActivity.class));
        vTabHost.addTab(ts);

        ts = vTabHost.newTabSpec(TAB_MORE).setIndicator(TAB_MORE);
        ts.setContent(new Intent(this, MoreActivity.class));
        vTabHost.addTab(ts);

        // Only the tab changes here; the checked radio button comes from the layout.
        vTabHost.setCurrentTabByTag(TAB_HOME);

        View view = View.inflate(this, R.layout.custom_dialog, null);
        TextView texView = (TextView) view
                .findViewById(R.id.dialog_progressText);
        texView.setText("正在处理中...");
        progressDialog = new Dialog(this, R.style.dialog);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(view);

        // Day key in yyyy-MM-dd form in the device's default time zone; comparing it with the
        // stored show-alert time limits the notice to one showing per calendar day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new java.util.Date());

        // When getIsShowBinding is true the code prompt never appears; otherwise the prompt
        // reappears on every launch until the binding is "1".
        if (MyApplication.getInstance().getIsShowBinding()) {
            if (date.equals(MyApplication.getInstance().getShowAlertTime())) {

            } else {
                // the notice is shown at most once a day
                if ("1".equals(MyApplication.getInstance().getUsedNotice())) {
                    UIHelper.MsgBox(this, "公告", MyApplication.getInstance()
                            .getNotice());
                }
                // The date is stored even when getUsedNotice is not "1", so the day still counts
                // as handled.
                MyApplication.getInstance().setShowAlertTime(date);
            }
        } else {
            if (!"1".equals(MyApplication.getInstance().getBinding())) {
                showInputDialog();
            }
        }
    }

    /**
     * One receiver is registered under two filters; the single unregisterReceiver in onDestroy
     * removes both registrations.
     */
    private void registerBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fentezo.baiweiadwalls.exchangecenter");
        registerReceiver(myReceiver, filter);
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.fentezo.baiweiadwalls.home");
        registerReceiver(myReceiver, filter1);
    }

    /**
     * Lets the child activities change tab by broadcasting either action; setChecked keeps the
     * bottom bar in step and also fires the RadioGroup listener, which selects the same tab again.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "com.fentezo.baiweiadwalls.exchangecenter")) {
                vTabHost.setCurrentTabByTag(TAB_EXCHANGE);
                vExchangeButton.setChecked(true);
            } else if (intent.getAction().equals(
                    "com.fentezo.baiweiadwalls.home")) {

                vTabHost.setCurrentTabByTag(TAB_HOME);
                vHomeButton.setChecked(true);
            }
        }
    };

    /**
     * Umeng session tracking, paired with onPause below.
     */
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    private void configActions() {
        vRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Button ids radio_button0 to radio_button3 map to home, account, exchange
                        // and more, in that order; other ids are ignored.
                        switch (checkedId) {
                        case R.id.radio_button0:
                            vTabHost.setCurrentTabByTag(TAB_HOME);
                            break;

                        case R.id.radio_button1:
                            vTabHost.setCurrentTabByTag(TAB_ACCOUNT);
                            break;
                        case R.id.radio_button2:
                            vTabHost.setCurrentTabByTag(TAB_EXCHANGE);
                            break;
                        case R.id.radio_button3:
                            vTabHost.setCurrentTabByTag(TAB_MORE);
                            break;
                        default:
                            break;
                        }
                    }
                });
    }

    /**
     * The request runs on a new thread and hands its reply to `handler`, because views and the
     * dialog may only be touched on the main thread.
     */
    private void showInputDialog() {
        UIHelper.showInputDialog(this, new InputDialogInteface() {

            @Override
            public void Ok(final String apkCode) {
                progressDialog.show();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Parameters are the device id as accountId, the method name, the device
                        // model and the entered code; wrapperParameter packs the map into the sec
                        // query value.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("accountId", MyApplication.getInstance()
                                .getIMEI());
                        map.put("method", "writeApkCode");
                        map.put("mobileType", android.os.Build.MODEL);
                        map.put("apkCode", apkCode);
                        DES des;
                        try {
                            des = new DES();
                            String sec = des.wrapperParameter(map);
                            String result = HttpConnectionUtil
                                    .getJson("http://www.shop.example/earnmoney/api?sec=" + sec,
                                            null);
                            Message message = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("Result", result);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The empty message has no "Result", so the handler takes its
                            // network-error branch and still dismisses the dialog.
                            handler.sendMessage(handler.obtainMessage());
                        }

                    }
                }).start();
            }
        });
    }

    /**
     * The create() result is discarded; show() builds the dialog that appears, with both buttons.
     * 否 only closes it.
     */
    private void showExitDialog() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle("提示").setMessage("是否要退出?").create();
        ab.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                // System.exit ends the whole process after finish, taking the tab child activities
                // with it.
                System.exit(0);
            }
        });
        ab.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        ab.show();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The dialog opens only on ACTION_DOWN, so one press opens it once instead of on both down
        // and up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            showExitDialog();
        }
        // Back only asks; the dialog's 是 exits
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);

    }

    /**
     * Undoes the registration made in onCreate.
     */
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }

}
