/*
 * Background service that starts a polling thread and registers two receivers when created, and
 * stops and unregisters them when destroyed. The constructor gives the binder, receivers and
 * thread a reference to the service. context is assigned only in onCreate, so anything that uses
 * service.context must run after that. processFeedbackResponse turns a server XML reply into the
 * reward broadcast that ActivityAdsAppReceiver listens for.
 */
package com.sydedor.AdPublisher;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public class AdsService extends Service {

    public AdsService() {
        binder = new AdsBinder(this);
        extras = new HashMap<String, Bundle>();
        packageAddedReceiver = new PackageAddedReceiver(this);
        installWatchReceiver = new InstallWatchReceiver(this);
        pollThread = new PollThread(this);
    }

    // Parses the feedback response; on success broadcasts the reward details.
    static boolean processFeedbackResponse(AdsService service, String response) {
        // The raw response is logged whether or not it parses; an unparsable reply gives a null
        // document and returns false without an error log.
        Document document = XmlUtil.parseXml(response);
        Logger.info("DTN.AdPublisher",
                "ActivityFeedback server response:" + response);
        if (document != null) {
            String success = XmlUtil.getNodeText(document
                    .getElementsByTagName("Success"));
            if (success != null) {
                // Only the exact text "true" counts as success; any other value logs the whole
                // response and returns false.
                if (success.equals("true")) {
                    String currencyName = XmlUtil.getNodeText(document
                            .getElementsByTagName("CurrencyName"));
                    String receiveAmount = XmlUtil.getNodeText(document
                            .getElementsByTagName("ReceiveAmount"));
                    String totalAmount = XmlUtil.getNodeText(document
                            .getElementsByTagName("TotalAmount"));
                    String serverOrderId = XmlUtil.getNodeText(document
                            .getElementsByTagName("ServerOrderID"));
                    String appId = XmlUtil.getNodeText(document
                            .getElementsByTagName("AppID"));
                    Intent intent = new Intent();
                    intent.setAction("com.sydedor.AdPublish.ActivityAdsApp");
                    // These extra keys must match the ones ActivityAdsAppReceiver reads; amounts
                    // are sent as the raw XML strings and turned into floats on the receiving
                    // side.
                    intent.putExtra("app_id", appId);
                    intent.putExtra("currency_name", currencyName);
                    intent.putExtra("receive_amount", receiveAmount);
                    intent.putExtra("total_amount", totalAmount);
                    intent.putExtra("server_orderid", serverOrderId);
                    // Passing a permission means the broadcast is delivered only to receivers that
                    // hold it.
                    service.context.sendBroadcast(intent, rewardPermission(service.context));
                    return true;
                }
                Logger.error("DTN.AdPublisher",
                        "ActivityFeedback server response error:" + response);
            } else {
                Logger.error("DTN.AdPublisher",
                        "ActivityFeedback server response error.");
            }
        }
        return false;
    }

    // The reward broadcast is sent and heard only under this app's signature permission.
    public static String rewardPermission(Context context) {
        // For a package named com.example.app this returns com.example.app.permission.ADS_REWARD.
        return context.getPackageName() + ".permission.ADS_REWARD";
    }

    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void onCreate() {
        super.onCreate();
        context = this;
        Logger.info("DTN.AdPublisher",
                "com.sydedor.AdPunlisher.AdsService create.");
        pollThread.start();
        IntentFilter watchFilter = new IntentFilter();
        watchFilter.addAction("com.sydedor.AdPublisher.WatchInstall");
        // The highest priority means this receiver is offered an ordered WatchInstall broadcast
        // before other receivers.
        watchFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(installWatchReceiver, watchFilter);
        Logger.info("DTN.AdPublisher", "WathcInstall created.");
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // PACKAGE_ADDED broadcasts carry a package: URI, so without this data scheme the filter
        // would never match.
        packageFilter.addDataScheme("package");
        registerReceiver(packageAddedReceiver, packageFilter);
        Logger.info("DTN.AdPublisher", "PACKAGE_ADDED created.");
    }

    public void onDestroy() {
        // interrupt only asks the poll thread to stop. Both receivers were registered in onCreate
        // and must be unregistered exactly once, because unregistering a receiver that is not
        // registered throws.
        pollThread.interrupt();
        unregisterReceiver(installWatchReceiver);
        unregisterReceiver(packageAddedReceiver);
        super.onDestroy();
    }

    Context context;
    private AdsBinder binder;
    /**
     * Package-private map of Bundles keyed by string, created empty in the constructor for use by
     * classes in this package.
     */
    Map<String, Bundle> extras;
    private BroadcastReceiver packageAddedReceiver;
    private BroadcastReceiver installWatchReceiver;
    private Thread pollThread;
}
