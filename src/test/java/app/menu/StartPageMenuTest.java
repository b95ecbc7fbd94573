/*
 * Opens the page menu on a fresh activity whose only tab is the start page and checks which
 * entries are turned off. It then clicks close-tab directly to see that the start tab survives.
 */
package app.menu;

import static app.menu.PageMenuTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import app.browser.ui.TabManager;

import com.garvilio.MainActivity;
import com.garvilio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The page menu over the start page, where there is no page to act on. */
@RunWith(RobolectricTestRunner.class)
public class StartPageMenuTest {

    @Test
    public void thePageEntriesAreOffAndTheStartTabIsNeverClosed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        PopupWindow popup = PageMenuTest.open(controller.get());
        View menu = popup.getContentView();
        for (int id : new int[] {R.id.layout_add_bookmark, R.id.layout_find_in_page, R.id.layout_add_to_home,
                R.id.layout_close_tab, R.id.layout_translate, R.id.print, R.id.favorite, R.id.refresh, R.id.share}) {
            // Every entry that acts on a loaded page must be disabled here.
            assertFalse(menu.findViewById(id).isEnabled());
        }
        // Page info stays usable on the start page.
        assertTrue(menu.findViewById(R.id.page_info).isEnabled());

        // Even when reached, closing the last start tab is refused and the menu stays open.
        menu.findViewById(R.id.layout_close_tab).performClick();
        idle(300);
        // performClick runs the listener even on a disabled view, so the single tab left shows the
        // close handler itself refused.
        assertEquals(1, TabManager.tabs.size());
        assertTrue(popup.isShowing());
        controller.pause().stop().destroy();
    }
}
