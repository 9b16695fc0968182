/*
 * Handles each incoming Firebase Cloud Messaging message. It logs the sender, every data entry,
 * the notification part when one is present, and the message id. It then reports a push_click
 * event carrying the data map through the service held by the GSPushClient singleton.
 */
package com.gs.android.pushlib;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;
import java.util.Map;

public class GSFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "GSFirebaseMessagingService";

    public GSFirebaseMessagingService() {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        GSPushLog.i(TAG, "From: " + remoteMessage.getFrom());
        // data field
        GSPushLog.i(TAG, "Message data payload: " + remoteMessage.getData());
        // The same map is logged entry by entry here and later passed unchanged to the report
        // call.
        Map<String, String> data = remoteMessage.getData();
        Iterator<Map.Entry<String, String>> it = data.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();
            GSPushLog.i(TAG, "Key: " + key + ", Value: " + value);
        }

        // notification field, absent for data-only messages
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            GSPushLog.i(TAG, "Message data payload: " + notification.toString());
        }


        GSPushLog.i(TAG, "Message data payload: " + remoteMessage.getMessageId());
        GSPushLog.i(TAG, "Message data payload: " + remoteMessage.toString());
        // The event goes through the singleton's GSFirebaseServiceImpl, so nothing is reported
        // when no IGSPushReport implementation can be loaded.
        GSPushClient.getInstance().getService().reportToken(GSConstants.EVENT_CLICK, data);

    }

}
