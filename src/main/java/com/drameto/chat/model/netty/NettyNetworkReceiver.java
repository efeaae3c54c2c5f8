/*
 * Reacts to connectivity broadcasts: with the network up it asks for a delayed reconnect,
 * otherwise it disconnects asynchronously. ignoreNext swallows one available event.
 */
package com.drameto.chat.model.netty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drameto.chat.context.AppApplication;
import com.drameto.fundation.util.NetworkUtils;

public class NettyNetworkReceiver extends BroadcastReceiver {
    protected boolean ignoreNext = true;

    public NettyNetworkReceiver() {
        // True only when the network is already up at creation, so the first available event then
        // changes nothing.
        ignoreNext = NetworkUtils.isNetworkAvailable(AppApplication.getInstance());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            // ignore the first "connected" event when the network was already up
            if (ignoreNext) {
                ignoreNext = false;
                return;
            }
            NettyClient.getInstance().reconnectAsync(true);
        } else {
            NettyClient.getInstance().disconnectAsync();
        }
    }
}
