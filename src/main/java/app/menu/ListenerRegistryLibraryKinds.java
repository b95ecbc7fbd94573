/*
 * Records who owns a listener list and whether it starts enabled. The boolean constructor sets
 * enabled and creates an empty CopyOnWriteArrayList. The two owner constructors chain to it, then
 * store an owner type and the owner itself in tabs. callback stays null until something outside
 * assigns it.
 */
package app.menu;

/*
 * A copy of androidx OnBackPressedCallback internals, moved here verbatim from ListenerRegistry.java:
 * no own code uses it (the activity's back callback is menu.BackPressHandler); pom.xml leaves this
 * file out.
 */

import androidx.fragment.app.G_2;

import com.garvilio.MainActivity;

import java.util.concurrent.CopyOnWriteArrayList;

import app.events.EventCallback;

final class ListenerRegistryLibraryKinds {
public final class ListenerRegistry {
    public EventCallback callback;
    public int ownerType;
    public Object tabs;
    public boolean enabled;
    public final CopyOnWriteArrayList listeners;

    /**
     * The flag only sets enabled; the listener list is a CopyOnWriteArrayList either way.
     * MainActivity owners get ownerType 0, G_2 owners ownerType 1.
     */
    public ListenerRegistry(boolean need_listeners_copy_on_write) {
        this.enabled = need_listeners_copy_on_write;
        this.listeners = new CopyOnWriteArrayList<>();
    }

    public ListenerRegistry(MainActivity mainActivity) {
        // The chained call runs first, so the list exists before ownerType and tabs are set.
        // MainActivity owners start enabled.
        this(true);
        this.ownerType = 0;
        this.tabs = mainActivity;
    }

    public ListenerRegistry(G_2 g_2) {
        // G_2 owners start with enabled false.
        this(false);
        this.ownerType = 1;
        this.tabs = g_2;
    }
}
}
