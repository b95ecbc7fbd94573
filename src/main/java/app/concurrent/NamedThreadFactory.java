package app.concurrent;

import java.util.concurrent.ThreadFactory;

/**
 * A ThreadFactory that creates threads with a configurable name and daemon
 * status.
 */
final public class NamedThreadFactory implements ThreadFactory {
    public final String name;
    public final boolean daemon;

    /**
     * Creates a new NamedThreadFactory.
     * 
     * @param name   the name to assign to created threads
     * @param daemon whether created threads should be daemon threads
     */
    public NamedThreadFactory(String name, boolean daemon) {
        this.name = name;
        this.daemon = daemon;
    }

    /**
     * Every thread from one factory gets the same name. Daemon threads do not keep the JVM
     * running.
     */
    @Override
    public final Thread newThread(Runnable r) {
        Thread t = new Thread(r, this.name);
        t.setDaemon(this.daemon);
        return t;
    }
}
