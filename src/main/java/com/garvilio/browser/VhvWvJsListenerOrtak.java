/*
 * Exposes two methods that page JavaScript can call, enabled by @JavascriptInterface: oturumAcildi
 * and oturumKapatildi each call NotificationTopics.fetchTokenAndSendStatus with the held context,
 * passing 2 and 3 respectively.
 */
package com.garvilio.browser;

import app.topics.NotificationTopics;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class VhvWvJsListenerOrtak {
    public final Context context;

    public VhvWvJsListenerOrtak(Context context) {
        this.context=context;
    }

    @JavascriptInterface
    public void oturumAcildi(){
        NotificationTopics.fetchTokenAndSendStatus(context, 2);

    }
    @JavascriptInterface
    public void oturumKapatildi(){
        NotificationTopics.fetchTokenAndSendStatus(context, 3);

    }

}
