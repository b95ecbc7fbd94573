/*
 * ClientTask bound to a client. deliverResult passes the given ConnectionStatus to client.i.a,
 * while deliverFailure passes ConnectionStatus.RESULT_SUCCESS there and returns true.
 * ServiceConnector queues it after a successful bind.
 */
package app.connection;

import app.certificate.ConnectionStatus;

public final class ResultDispatchTask extends ClientTask {

    public final com.google.android.gms.common.internal.a_2 client;

    public ResultDispatchTask(com.google.android.gms.common.internal.a_2 client, int requestId) {
        super(client, requestId, null);
        this.client = client;
    }

    @Override
    public final void deliverResult(ConnectionStatus result) {
        client.i.a(result);
        System.currentTimeMillis();
    }

    @Override
    public final boolean deliverFailure() {
        client.i.a(ConnectionStatus.RESULT_SUCCESS);
        return true;
    }
}
