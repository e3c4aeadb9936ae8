/*
 * Receives the reward broadcast built by AdsService.processFeedbackResponse and reads the currency
 * name, amounts and order id from its extras. When the broadcast's app_id matches the id given at
 * construction, ignoring case, it starts a FeedbackTask with those values. Amounts that are
 * missing or not numbers become 0 rather than dropping the broadcast.
 */
package com.sydedor.AdPublisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityAdsAppReceiver extends BroadcastReceiver {

    public ActivityAdsAppReceiver(String appId, ReceiveNotifier receiveNotifier) {
        notifier = receiveNotifier;
        this.appId = appId;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.info("DTN.AdPublisher",
                "ActivityAdsAppReceiver onReceive,action:" + action);
        // This action must match the one AdsService sets on the reward broadcast; other actions
        // are only logged.
        if (action.equals("com.sydedor.AdPublish.ActivityAdsApp")) {
            try {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String currencyName = bundle.getString("currency_name");
                    float receiveAmount;
                    try {
                        // Amounts arrive as strings copied from the server XML; Float.valueOf
                        // throws on null or non-numeric text, which is caught and treated as 0.
                        receiveAmount = Float.valueOf(bundle
                                .getString("receive_amount"));
                    } catch (Exception e1) {
                        Logger.error("DTN.AdPublisher",
                                "error on convert receiveAmount:" + e1.getMessage());
                        receiveAmount = 0.0F;
                    }
                    float totalAmount;
                    try {
                        totalAmount = Float.valueOf(bundle
                                .getString("total_amount"));
                    } catch (Exception e1) {
                        Logger.error("DTN.AdPublisher",
                                "error on convert totalAmount:" + e1.getMessage());
                        totalAmount = 0.0F;
                    }
                    String serverOrderId = bundle
                            .getString("server_orderid");
                    String appId = bundle.getString("app_id");
                    // A missing app_id throws here and is logged by the outer catch; a different
                    // app id is ignored, so only the receiver for the matching app acts.
                    if (appId.equalsIgnoreCase(this.appId)) {
                        feedbackTask = new FeedbackTask(this, currencyName,
                                receiveAmount, totalAmount, serverOrderId);
                        // The field keeps only the latest task; each matching broadcast replaces
                        // the reference to any earlier one.
                        feedbackTask.execute();
                    }
                } else {
                    Logger.error("DTN.AdPublisher",
                            "on receive Ads activity extras missing.");
                }
            } catch (Exception exception) {
                Logger.error("DTN.AdPublisher",
                        "on receive Ads activity exception:" + exception.getMessage());
            }
        }
    }

    /**
     * Package-private, so classes in this package can read the notifier directly.
     */
    ReceiveNotifier notifier;
    private String appId;
    private FeedbackTask feedbackTask;
}
