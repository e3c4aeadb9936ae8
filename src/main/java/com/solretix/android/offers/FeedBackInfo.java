/*
 * Shows the points gift explanation screen. The layout is inflated at runtime from an XML parser
 * supplied by ResourceLoader, and views are located by tag. The title combines the configured
 * point unit with a fixed label, and the logo is hidden. A progress dialog is shown before
 * FeedBackTask is started with this activity, and the back button gets a selector background and a
 * click listener.
 */
package com.solretix.android.offers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solretix.android.offers.util.MySelector;
import com.solretix.android.offers.util.ResourceLoader;

/**
 * 赠送说明界面
 */
public class FeedBackInfo extends Activity {
    View logoView;
    String helpTitle = "";
    TextView contentList = null;
    /**
     * Created along with the activity, so it exists before FeedBackTask starts.
     */
    Handler handler = new FeedBackHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        String pointUnit = AdManager.getPointUnit(this);// 获取积分单位名称
        XmlResourceParser xrp = ResourceLoader.loadLayout(FeedBackInfo.this,
                "solretix_offers_help.xml");
        LayoutInflater inflater = LayoutInflater.from(FeedBackInfo.this);
        View view = inflater.inflate(xrp, null);
        setContentView(view);

        // Views in this loaded layout are found by their tag values, so these tags must match the
        // XML exactly.
        contentList = (TextView) view.findViewWithTag("content_list");
        view.findViewWithTag("headlayout").setBackgroundDrawable(
                ResourceLoader.loadDrawable(FeedBackInfo.this,
                        "solretix_offer_head_bg.png"));

        // 返回按钮
        Button btnBack = (Button) view.findViewWithTag("eraser_help_back");
        btnBack.setBackgroundDrawable(MySelector.createSelector());

        // 标题
        TextView tv = (TextView) view
                .findViewWithTag("solretix_feedback_TextView");
        tv.setText(pointUnit + "赠送说明");

        // The content_logo view is hidden right after lookup.
        logoView = (TextView) view.findViewWithTag("content_logo");

        logoView.setVisibility(View.GONE);

        // Dialog id 1 is shown before the task starts, so the loading indicator covers the whole
        // fetch.
        showDialog(1);
        new FeedBackTask(this, this).execute();

        btnBack.setOnClickListener(new BackClickListener(this));

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Every dialog id produces the same loading dialog.
        ProgressDialog dialog = ProgressDialog.show(this, "", "数据加载中...");
        return dialog;
    }


}
