/*
 * Connects a client to the service broker. On connection it stores a broker interface in client.h
 * under the client.g lock, then sends the client's handler message 7 carrying a
 * ResultDispatchTask. On disconnection it clears client.h under the same lock and sends message 6
 * with arg2 set to 1. Both messages carry requestId as arg1.
 */
package app.connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

public final class ServiceConnector implements ServiceConnection {

    public final com.google.android.gms.common.internal.a_2 client;
    public final int requestId;

    public ServiceConnector(com.google.android.gms.common.internal.a_2 client, int requestId) {
        this.client = client;
        this.requestId = requestId;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        ServiceBroker localInterface;

        // A null binder gets only the client's static u call, with no broker stored and no message
        // sent.
        if (binder == null) {
            com.google.android.gms.common.internal.a_2.u(this.client);
            return;
        }
        synchronized (client.g) {
            com.google.android.gms.common.internal.a_2 client = this.client;
            // queryLocalInterface returns the broker object itself when the service lives in this
            // process; otherwise the binder is wrapped in a new ServiceBroker.
            IInterface localIInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
            if ((localIInterface != null) && (localIInterface instanceof ServiceBroker))
                localInterface = (ServiceBroker) localIInterface;
            else
                localInterface = new ServiceBroker(binder);
            client.h = localInterface;
        }
        com.google.android.gms.common.internal.a_2 client = this.client;
        int mId = this.requestId;
        ResultDispatchTask task = new ResultDispatchTask(client, 0);
        Handler handler = client.e_2;
        handler.sendMessage(handler.obtainMessage(7, mId, -1, task));
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        com.google.android.gms.common.internal.a_2 client;
        synchronized (this.client.g) {
            client = this.client;
            client.h = null;
        }
        int mId = this.requestId;
        Handler handler = client.e_2;
        handler.sendMessage(handler.obtainMessage(6, mId, 1));
    }
}
