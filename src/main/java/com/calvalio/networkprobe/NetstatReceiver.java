/*
 * Logs every intent this receiver gets. For connectivity changes it also reads the network info
 * extra and logs the intent's extras, and it does nothing further with them.
 */
package com.calvalio.networkprobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 处理网络状态变化的广播入口
 */
public class NetstatReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("NetstatCheck", "[NetstatReceiver][action]"+intent.toString());
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
            NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            Log.d("NetstatCheck", "[NetstatReceiver][action]"+intent.getExtras().toString());
        }
    }
}
