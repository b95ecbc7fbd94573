/*
 * A no-argument callback that a panel page runs once it has loaded.
 */
package app.browser;

/**
 * Work queued on a panel page until it has finished loading (WebPageController.pendingScript).
 */
public interface PageTask {

    void run();
}
