/*
 * Builds the tab list sheet. onCreateView reads the layout setting and picks the list orientation
 * and adapter kind. It then wires swipe handling and the bottom buttons, dims the activity overlay
 * and scrolls so the current tab is in view. onDestroy undoes the dim. The hint view's visibility
 * follows screen orientation both at creation and in onConfigurationChanged. The list, adapter and
 * views sit in public fields, and each bottom button listener is handed the fragment itself.
 */
package app.browser.ui;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.ToolbarClickListener;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.settings.SettingsKeys;
import com.garvilio.settings.SettingsManager;

/**
 * Tab list sheet showing every open tab in one of three layouts chosen by the tab list setting. It
 * dims the overlay while shown and makes it transparent again in onDestroy().
 */
public class TabListFragment extends Fragment {
  public RecyclerView recyclerView;
  /**
   * Created in onCreateView with kind 1, 2 or 3 to match the layout setting.
   */
  public ShortcutAdapter adapter;
  public FrameLayout overlayView;
  /**
   * The manager set in onCreateView; the scroll code reads it back through
   * recyclerView.getLayoutManager() into a local of the same name.
   */
  public LinearLayoutManager layoutManager;
  /**
   * Null until onCreateView runs.
   */
  public LinearLayout hintView;
 
 
  @Override
  public View onCreateView(
    LayoutInflater inflater,
    ViewGroup container,
    Bundle savedInstanceState
  ) {
    // Inflated with attachToRoot false; the fragment framework adds the returned view to
    // container.
    View view = inflater.inflate(R.layout.vhvs_shortcuts, container, false);
    recyclerView = view.findViewById(R.id.shortcuts_list);

   SettingsManager manager = MainActivity.settingsManager;
   // "1" is the fallback if reading the setting throws, for example when the settings manager or
   // its prefs are not ready yet.
   String layoutMode = "1";
       try {
           SharedPreferences prefs = manager.preferences;
           layoutMode = prefs.getString(
                SettingsKeys.sekme_listesi_gorunumu.key,
                SettingsKeys.sekme_listesi_gorunumu.defaultValue
            );
       } catch (Exception e) {}

      // "1" gives a vertical list with type 1 and "2" a horizontal list with type 2. Any other
      // value gives a vertical list with type 3.
      if (layoutMode.equals("1")) {
     layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
     adapter = new ShortcutAdapter(getContext(), 1);
       } else if (layoutMode.equals("2")) {
      layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
     adapter = new ShortcutAdapter(getContext(), 2);
       } else {
      layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
     adapter = new ShortcutAdapter(getContext(), 3);
       }

        
    // The layout manager and adapter are set before the ItemTouchHelper is attached, so the helper
    // works on a list that already has both.
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);

    // Swipe directions follow the list orientation; see SwipeCallback.
    ItemTouchHelper mItemTouchHelper =
      new ItemTouchHelper(new SwipeCallback(adapter));
    mItemTouchHelper.attachToRecyclerView(recyclerView);

    hintView = view.findViewById(R.id.bottom_hint_view);
    // overlayView stays null when getActivity() returns null, and onDestroy() checks for that.
    if (getActivity() != null) {
      overlayView = getActivity().findViewById(R.id.fragment_overlay);
      // ARGB black at alpha 0x66, roughly 40% opacity.
      overlayView.setBackgroundColor(Color.parseColor("#66000000"));
    }

    // The search button uses ToolbarClickListener kind 11 instead of a TabListButtonListener, so
    // it is outside the 0 to 4 numbering below.
    view
      .findViewById(R.id.search_button_layout)
      .setOnClickListener(
        new ToolbarClickListener(11)
      );
    // Each button passes this fragment and its own index from 0 to 4; the hint view is itself
    // button 0.
    view
      .findViewById(R.id.bottom_hint_view)
      .setOnClickListener(
        new TabListButtonListener(
          this,
          0
        )
      );
    view
      .findViewById(R.id.share_button_layout)
      .setOnClickListener(
        new TabListButtonListener(
          this,
          1
        )
      );
    view
      .findViewById(R.id.close_button_layout)
      .setOnClickListener(
        new TabListButtonListener(
          this,
          2
        )
      );
    view
      .findViewById(R.id.favorites_button_layout)
      .setOnClickListener(
        new TabListButtonListener(
          this,
          3
        )
      );
    view
      .findViewById(R.id.new_tab_layout)
      .setOnClickListener(
        new TabListButtonListener(
          this,
          4
        )
      );
    // fade_in plays on the whole sheet each time its view is created.
    Animation animation = AnimationUtils.loadAnimation(
      getContext(),
      R.anim.fade_in
    );
    view.startAnimation(animation);

    // The same orientation rule is repeated in onConfigurationChanged; keep the two in step.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      hintView.setVisibility(View.GONE);
    } else {
      hintView.setVisibility(View.VISIBLE);
    }
    
            // Horizontal layout: scrolls to the previous index, clamped to 0. After 50 ms, it scrolls to
            // the current tab's index and an offset of width/2 − width/6. For example, a width of
            // 1080 gives 540 − 180 = 360.
            if (layoutMode.equals("2")) {
                int targetPosition = TabManager.tabOrder.indexOf(
                   TabManager.currentTabId
                );
                // indexOf returns -1 when currentTabId is not in tabOrder, and then nothing is
                // scrolled.
                if (targetPosition >= 0) {

                    // Reads back the manager set above, so the instanceof check passes for the
                    // LinearLayoutManager chosen from the setting.
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager =
                            (LinearLayoutManager) layoutManager;

                        // The jump to prev happens at once, before the width is known; for
                        // example, a current tab at 5 jumps to 4 first and at 0 stays at 0.
                        int prev = Math.max(targetPosition - 1, 0);
                        linearLayoutManager.scrollToPosition(prev);
                        // The width is read later because it is still 0 while onCreateView runs
                        // and before layout.
                        recyclerView.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {

                                    // Integer division: a width of 1000 gives 500 − 166 = 334.
                                    int centerOffset =
                                        (recyclerView.getWidth() / 2) -
                                        (recyclerView.getWidth() / 6);

                                    // The offset is measured from the list's start edge, so the
                                    // current tab's leading edge lands about a third of the way
                                    // in.
                                    linearLayoutManager.scrollToPositionWithOffset(
                                        targetPosition,
                                        centerOffset
                                    );
                                }
                            },
                            50
                        );
                    }
                }
            } else {
                  // Vertical layouts: offset = half the list height minus half the height of row 0
                  // if that row is laid out. For example, 1800 and 300 give 900 − 150 = 750; if
                  // row 0 is not attached, the offset is just 900.
                  int targetPosition = TabManager.tabOrder.indexOf(
                      TabManager.currentTabId
                  );
                  RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                  if (
                      targetPosition >= 0 &&
                      layoutManager instanceof LinearLayoutManager
                  ) {
                      final LinearLayoutManager lm =
                          (LinearLayoutManager) layoutManager;
                      // post runs the block in a later main-thread message, after this method has
                      // returned, so heights are read then; unlike the horizontal branch, there is
                      // no fixed delay.
                      recyclerView.post(
                          new Runnable() {
                              @Override
                              public void run() {
                                  int centerOffset =
                                      (recyclerView.getHeight() / 2) -
                                      (lm.findViewByPosition(0) != null
                                              ? lm
                                                  .findViewByPosition(0)
                                                  .getHeight() /
                                              2
                                              : 0);
                                  // The offset is measured from the top, so a row as tall as row 0
                                  // ends up centred in the list.
                                  lm.scrollToPositionWithOffset(targetPosition, centerOffset);
                              }
                          }
                      );
                  }
          }

        return view;
  }
/**
 * Reapplies the bottom margin and asks the tab manager to show the current tab again.
 */
public static void showCurrentTab(TabListFragment fragment) {

  // The margin is applied first, then showTab gets the id from getCurrentTabId, with the two zero
  // arguments as shown.
  MainActivity.mainController.applyBottomMargin();

  MainActivity.tabManager.showTab(
    0,
    0,
    TabManager.getCurrentTabId()
  );
}
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {}

  @Override
  public void onDestroy() {
    // Undoes only the dim applied in onCreateView; a null overlay means no activity was there to
    // dim.
    if (overlayView != null) {
      overlayView.setBackgroundColor(Color.TRANSPARENT);
    }
    super.onDestroy();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // hintView is assigned in onCreateView, so this relies on the view already existing.
    if (
      newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
    ) {
      hintView.setVisibility(View.GONE);
    } else {
      hintView.setVisibility(View.VISIBLE);
    }
    // Visibility is set before super is called; the list and its adapter are not rebuilt on a
    // rotation.
    super.onConfigurationChanged(newConfig);
  }
}
