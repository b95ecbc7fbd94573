/*
 * RecyclerView adapter that draws one row per entry in TabManager.tabs, mapping a row position to
 * a tab id through keyAt. Each bind fills in the title, URL, favicon and selection background,
 * queues a preview image load on a shared single-thread executor, and attaches delete and open
 * listeners that carry the row's position. removeItem closes the tab through the current
 * fragment's TabUiController, updates the list and deletes the tab's cached preview.
 * DeleteClickListener and SwipeCallback both end in removeItem.
 */
package app.browser.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.menu.BackgroundLoader;

import com.garvilio.MainActivity;
import com.garvilio.R;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ShortcutAdapter extends RecyclerView.Adapter {

    public final Context context;
    
      /**
       * Preview shown for home-page tabs; it is set only when the cache's preview_cache folder
       * already exists, so it may stay null.
       */
      public String previewPath = null;
 /**
  * Always 1, 2 or 3 after construction; DeleteClickListener reads it to pick the slide direction.
  */
 public int layoutType;
    public final int itemLayoutRes;
    /** One thread loads the row previews of every bind. */
    static final Executor previewExecutor = Executors.newSingleThreadExecutor();


     /**
      * The layoutType argument selects the row layout: 1 gives the vertical item, 2 the horizontal
      * item, and any other value, such as 0, the expanded item with layoutType 3.
      */
     public ShortcutAdapter(Context context, int layoutType) {
        this.layoutType = 1;
        this.context = context;
      
         File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            File folder = new File(cacheDir, "preview_cache");
          	
            if (folder.exists()) {
                previewPath = new File(
                    folder,
                    "giris_sayfasi_kisayollar.jpg"
                ).getAbsolutePath();
            }
        }
           switch (layoutType) {
            case 1:
                this.itemLayoutRes = R.layout.vhvs_shortcut_item_vertical;
                this.layoutType = 1;
                break;
            case 2:
                this.itemLayoutRes = R.layout.vhvs_shortcut_item_horizontal;
                this.layoutType = 2;
                break;
                
            default:
                this.itemLayoutRes = R.layout.vhvs_shortcut_item_expanded;
                 this.layoutType = 3;
                break;
        }
    }

    /**
     * Returns the tab id at the given index in the map's key order, or null when the index is out
     * of range; with two tabs, keyAt(2) is null.
     */
    public static String keyAt(int position) {
        try {
            return TabManager.tabs.keySet().toArray()[position].toString();
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return TabManager.tabs.size();
    }

    @Override
    public int getItemViewType(int position) {
       
        return layoutType;
    }

    @Override
    public void onBindViewHolder(
        RecyclerView.ViewHolder holder,
        int position
    ) {
        ShortcutViewHolder vh = (ShortcutViewHolder) holder;
        ImageView iconView = vh.iconView;
        TextView titleView = vh.titleView;
        TextView urlView = vh.urlView;
        ImageView faviconView = vh.faviconView;
        LinearLayout containerLayout = vh.containerLayout;
        ImageView previewView = vh.previewView;
		ImageView deleteButton = vh.deleteButton;
			
        TabState tab = (
            TabManager.tabs.size() >= 1
        )
            ? TabManager.tabs.get(keyAt(position))
            : null;
        if (tab != null) {
            String activeTabId = TabManager.currentTabId;
            String tabTabId = tab.id;
            // The row is highlighted when its id matches TabManager.currentTabId, ignoring case; a
            // null current id leaves every row unselected.
            if (
                activeTabId != null &&
                activeTabId.equalsIgnoreCase(tabTabId)
            ) {
                containerLayout.setBackgroundResource(
                    R.drawable.shortcut_selected
                );
            } else {
                containerLayout.setBackgroundResource(
                    R.drawable.shortcut_unselected
                );
            }
            // A tab flagged active is showing the home page, so it gets fixed home strings and the
            // default icon instead of its host and URL.
            if (tab.active) {
                titleView.setText(R.string.home);
                urlView.setText(R.string.giris_sayfasi);
                faviconView.setImageResource(
                    R.drawable.fav
                );
            } else {
                titleView.setText(tab.host);
                urlView.setText(tab.url);
                Bitmap favicon = tab.favicon;
                // Rows are recycled, so the default icon is set when there is no favicon;
                // otherwise a previous tab's icon would remain.
                if (favicon != null) {
                    faviconView.setImageBitmap(favicon);
                } else {
                    faviconView.setImageResource(
                        R.drawable.fav
                    );
                }
            }
        }
        TabState tabForPreview = (
            TabManager.tabs.size() >= 1
        )
            ? TabManager.tabs.get(keyAt(position))
            : null;
         // The expanded layout (3) never loads a preview.
         if (layoutType != 3) {
        // For a non-active tab, its screenshot path is handed to BackgroundLoader.
        if (
            tabForPreview != null &&
            tabForPreview.screenshotPath != null &&
            !tabForPreview.screenshotPath.isEmpty() &&
            !tabForPreview.active
        ) {
            String imagePath = tabForPreview.screenshotPath;
            // Clearing the image first keeps a recycled row from showing another tab's preview
            // while the load runs.
            previewView.setImageDrawable(null);
          	
            Executor executor = previewExecutor;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            executor.execute(
                new BackgroundLoader(
                    vh,
                    imagePath,
                    mainHandler,
                    previewView
                )
            );
        } else if (tabForPreview != null && tabForPreview.active) {
            // Home-page tabs load the shared previewPath, which may be null.
            String imagePath = previewPath;
            previewView.setImageDrawable(null);
           
            Executor executor = previewExecutor;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            executor.execute(
                new BackgroundLoader(
                    vh,
                    imagePath,
                    mainHandler,
                    previewView
                )
            );
        } else {
            previewView.setImageDrawable(null);
        }
        } else {
			 previewView.setImageDrawable(null);
		}
   
        // Listeners keep the position from bind time; notifyItemRangeChanged in removeItem rebinds
        // the later rows so their positions stay current.
        deleteButton.setOnClickListener(new DeleteClickListener(this, vh, position));
		iconView.setOnClickListener(new ShortcutClickListener(this, position, ShortcutClickListener.MODE_ICON));
        previewView.setOnClickListener(new ShortcutClickListener(this, position, ShortcutClickListener.MODE_PREVIEW));

     
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
        ViewGroup parent,
        int viewType
    ) {
        View view = LayoutInflater.from(context)
            .inflate(
                itemLayoutRes,
                parent,
                false
            );
        ShortcutViewHolder vh = new ShortcutViewHolder(this, view);
        return vh;
    }

    public void removeItem(int position) {
        // The key is read before closeTab, because once the tab is gone this position maps to the
        // next tab or to nothing.
        String key = keyAt(position);

        MainActivity.tabManager.currentFragment.browserController.closeTab(
            key,
            false
        );

        notifyItemRemoved(position);
        // Rebinds every row from the removed position on: with three tabs, removing position 0
        // leaves two and calls notifyItemRangeChanged(0, 2).
        notifyItemRangeChanged(position, TabManager.tabs.size());

      
        File cacheDir = context.getCacheDir();
        // The cached preview file is named wv_preview_ plus the tab id, for example
        // wv_preview_abc.jpg for the id abc.
        String fileName = "wv_preview_" + key + ".jpg";
        File folder = new File(cacheDir, "preview_cache");
        if (folder.exists() && folder.isDirectory()) {
            File file = new File(folder, fileName);
            if (file.exists()) {
                file.delete();
            }
        }

        if (TabManager.tabs.size() == 0) {
            MainActivity.mainController.applyBottomMargin();
            
        }
    }


}
