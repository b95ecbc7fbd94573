/*
 * Watchdog timeout bound to one socket. When it fires, timedOut closes the socket so that blocked
 * I/O on it fails. newTimeoutException builds the SocketTimeoutException to report, keeping a
 * given IOException as its cause.
 */
package io.util;

import bytestream.WatchdogTimeout;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

public final class SocketTimeout extends WatchdogTimeout {
    public final Socket socket;

    public SocketTimeout(Socket socket) {
        this.socket = socket;
    }

    @Override
    public final void timedOut() {
        Socket socket = this.socket;
        try {
            socket.close();
        } catch (Exception e) {
            IoLogging.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
            return;
        } catch (AssertionError e2) {
            if (!IoLogging.isIgnorable(e2)) {
                throw e2;
            }
            IoLogging.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e2);
        }
    }

    public final IOException newTimeoutException(IOException cause) {
        SocketTimeoutException socketTimeoutException = new SocketTimeoutException("timeout");
        if (cause != null) {
            socketTimeoutException.initCause(cause);
        }
        return socketTimeoutException;
    }
}
