/*
 * Handles two broadcasts: the boot action starts a BootTask, and a redownload action for this
 * app's own package starts an ApkDownloader for one ad unless that ad is already downloading. The
 * receiver registers itself as that download's listener. On completion it sends stats, tracks the
 * package, marks the matching offer as DOWNLOADED in the list and in ConfigStore, shows a hint and
 * refreshes the list adapter. The static mContext links the two phases: onReceive sets it and the
 * callback later reads it.
 */
package com.solretix.android.offers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.solretix.android.offers.parameter.AdType;
import com.solretix.android.offers.util.StringUtil;

/**
 * 接收广播.接收器接受两个广播: BOOT_COMPLETED 开机动作广播,在开机时会启动BootTask;重新下载广播,在网络可用时重新下载应用.
 */
public class AutoOpenReceiver extends BroadcastReceiver implements
        OnDownLoadListener {
    public static final String ACTION = Intent.ACTION_BOOT_COMPLETED;
    /**
     * Holds the context from the most recent onReceive. It is assigned before any download starts,
     * so downLoadCompleted always finds it set.
     */
    private static Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) { // 必须重写
        String action = intent.getAction();
        // The boot path starts BootTask and then falls through, but it cannot also match the
        // redownload action, so nothing else runs.
        if (action.equals(ACTION)) {// 是否是系统发出的广播
            new BootTask(context).start();
        }

        mContext = context;
        if (action.equals("android.intent.action.offers.REDOWNLOAD")) {// 重新下载广播

            // 检测网络状态，如不可用，显示提示当前网络不可用
            boolean isNetwork = DeviceInfo.isNetworkAvailable(context);
            // Without a network, the user only sees a toast and no download is attempted.
            if (!isNetwork) {
                Toast.makeText(context, "未检测到网络，请连接后重试", Toast.LENGTH_LONG)
                        .show();
                return;
            }

            Bundle bundle = intent.getExtras();
            String packname = bundle
                    .getString("pkName");
            // A redownload intent without a pkName extra is ignored.
            if (packname == null) { // 当传递过来的包名为空时，不做处理
                return;
            }

            // Acts only when the requested package equals this app's own package name; any other
            // name is ignored.
            if (context.getPackageName().equals(packname)) { // 包名是否一致

                String adId = bundle.getString("Ad_id");
                String url = bundle.getString("url");
                String appName = bundle.getString("appName");
                // Skips the request when downloadingMap flags this adId as true, so the same ad is
                // never downloaded twice at once. A false entry lets it start again.
                if (ApkDownloader.contains(adId)) {
                    Boolean downloading = ApkDownloader.downloadingMap
                            .get(adId);
                    if (downloading) { // 在下载中
                        return;
                    }
                }

                ApkDownloader downloader = new ApkDownloader(context, adId,
                        url, appName);
                // Registering this receiver routes the finished download to downLoadCompleted.
                downloader.setOnDownLoadListener(this);
                downloader.execute(url);
            }
        }

    }

    @Override
    public void downLoadCompleted(String adId, OfferAd ad) {
        // Joins four lines with newlines: the stats prefix, the OFFER type code, a fixed string
        // and the stats suffix.
        String clickInfo = DeviceInfo.getStatsPrefix(mContext) + "\n"
                + AdType.OFFER.getCode() + "\n" + "7.13.01.08" + "\n"
                + DeviceInfo.getStatsSuffix(mContext);
        // 应用安装之后统计信息
        DeviceInfo.sendStats(ad.getPackageName(), clickInfo, false);
        PackageTracker.track(mContext, ad.getPackageName(), adId, "d",
                AdType.OFFER.getCode(), null, null);

        // 下载完成列表状态更改
        for (int i = 0; i < OffersActivity.offerList.size(); i++) {
            OfferInfo info = OffersActivity.offerList.get(i);
            String pkname = ad.getPackageName();
            if (pkname.equals(info.getPackageName())) {

                info.setStatus("DOWNLOADED");
                String activate_hint = ad.getActivateHint();
                // 下载完成 提示
                String complete_activate = "安装成功—>应用自动打开—>获取积分";
                // Falls back to the built-in install hint when the ad supplies no hint.
                if (StringUtil.isEmpty(activate_hint)) {
                    activate_hint = complete_activate;
                }
                Toast.makeText(mContext, activate_hint, Toast.LENGTH_LONG)
                        .show();

                break;
            }
        }
        // 存储为下载完成状态
        ConfigStore.saveStatus(mContext, ad.getPackageName(),
                "DOWNLOADED");
        // Without an adapter there is no list view to refresh.
        if (OffersActivity.adapter != null) { // 调用之前判断，避免出错
            OffersActivity.adapter.notifyDataSetChanged();
        }

    }

    /**
     * A failed download changes nothing: the list and the stored status stay as they were.
     */
    @Override
    public void downLoadFalse() {
    }

}
