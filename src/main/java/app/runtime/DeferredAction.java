/*
 * Runs one UI action picked by the integer kind on the target object given at construction,
 * casting the target to the type that kind expects. Actions include focusing an input and showing
 * the keyboard, showing long snackbars anchored to MainActivity.snackbarAnchor, reloading a web
 * view, refreshing site details, saving a shortcut, loading a tab and updating a notification
 * topic subscription. Kinds with no case do nothing.
 */
package app.runtime;


import android.app.Activity;
import android.widget.EditText;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.araclar.VhvAraclarWebView;
import com.garvilio.browser.VhvBrowserListener;
import com.garvilio.core.App;


import app.barcode.ActionDispatcher;
import app.download.Downloader;
import app.certificate.ActionFactory;
import app.connection.TaskCallback;
import com.google.android.material.snackbar.Snackbar;
import app.menu.AppUtils;
import app.menu.ClickHandler;
import app.menu.InputDialogShowListener;
import app.menu.MenuActionListener;
import app.menu.PageMenu;
import app.registry.ShortcutActions;
import app.dialog.DialogShowListener;
import app.dialog.ShortcutItem;
import app.dialog.ShortcutStore;
import app.sync.ErrorPageReloadListener;
import app.browser.ClickAction;
import app.topics.NotificationTopic;
import app.topics.NotificationTopics;

/**
 * The kind codes are sparse: only 1 to 7, 9, 11, 17 and 18 have actions.
 */
public final class DeferredAction implements Runnable{public final int kind;
/**
 * Kind 9 ignores this and reads MainActivity.instance directly; for kind 7 it is a ClickHandler
 * whose own target holds the dialog listener.
 */
public final Object target;
/**
 * Stores both values as given; nothing is checked until run casts the target.
 */
public DeferredAction(int kind,Object target){this.kind=kind;this.target=target;}
/**
 * The whole switch sits in a try whose catch passes any throwable to rethrow, so checked
 * exceptions escape run without being declared. In kind 7 the order comes from nextOrder before
 * save. A save result of -1 or 0 counts as failure, and an exception leaves rowId at 0, so
 * refreshItem is requested only for a positive row id on an item without a thumbnail. For example,
 * a save returning 12 with a null thumbnail shows the added snackbar and then refreshes row 12.
 * Kind 11 attaches a show-downloads action built by ActionFactory(4).
 */
@Override
public final void run(){try{switch (this.kind){case 1:{MenuActionListener menuActionListener=(MenuActionListener)this.target;PageMenu pageMenu=menuActionListener.menu;EditText editText=(EditText)pageMenu.activity.findViewById(R.id.find_text_input);editText.requestFocus();new AppUtils(pageMenu.activity).showKeyboard(editText,"btnSayfadaBul.setOnClickListener");break;}case 2:{InputDialogShowListener inputDialogShowListener=(InputDialogShowListener)this.target;new AppUtils(inputDialogShowListener.menu.activity).showKeyboard(inputDialogShowListener.labelInput,"vhvmenu.anaekrankisayoleklefocus");break;}case 3:{AppUtils appUtils=(AppUtils)this.target;Activity activity=appUtils.activity;Snackbar snackbar=Snackbar.make(activity.getWindow().getDecorView(),activity.getResources().getString(R.string.shortcut_not_support),Snackbar.LENGTH_LONG);snackbar.setAnchorView(MainActivity.snackbarAnchor);snackbar.show();break;}case 4:{((VhvAraclarWebView)((ClickAction)this.target).data).reload();break;}case 5:{EditText input=(EditText)this.target;input.requestFocus();new AppUtils(MainActivity.instance).showKeyboard(input,"handler.httpAuthRequestDialog");break;}case 6:{((VhvBrowserListener)this.target).currentTab.browserController.siteDetailMenu.updateSiteInfo();break;}case 7:{DialogShowListener dialogShowListener=(DialogShowListener)((ClickHandler) this.target).target;ShortcutItem item=dialogShowListener.item;ShortcutActions owner=(ShortcutActions)dialogShowListener.owner;item.order=((ShortcutStore)owner.value).nextOrder(item.kind,0L);long rowId=0L;try{rowId =((ShortcutStore)owner.value).save(item);if(rowId ==-1||rowId ==0){Snackbar snackbar=Snackbar.make(MainActivity.instance.getWindow().getDecorView(),MainActivity.instance.getResources().getString(R.string.shortcut_add_failed),Snackbar.LENGTH_LONG);snackbar.setAnchorView(MainActivity.snackbarAnchor);snackbar.show();}else{Snackbar snackbar=Snackbar.make(MainActivity.instance.getWindow().getDecorView(),MainActivity.instance.getResources().getString(R.string.shortcut_added),Snackbar.LENGTH_LONG);snackbar.setAnchorView(MainActivity.snackbarAnchor);snackbar.show();}}catch(Exception exception){Snackbar snackbar=Snackbar.make(MainActivity.instance.getWindow().getDecorView(),MainActivity.instance.getResources().getString(R.string.error_occurred),Snackbar.LENGTH_LONG);snackbar.setAnchorView(MainActivity.snackbarAnchor);snackbar.show();exception.toString();}item.rowId=rowId;if(item.rowId>0&& item.thumbnail ==null){owner.refreshItem(item.rowId,item.title,new TaskCallback(2));}break;}case 9:{Activity host=MainActivity.instance;Snackbar snackbar=Snackbar.make(host.getWindow().getDecorView(),host.getResources().getString(R.string.snackbar_added,1),Snackbar.LENGTH_LONG);snackbar.setAnchorView(MainActivity.snackbarAnchor);snackbar.show();break;}case 11:{Downloader downloader=(Downloader)this.target;Snackbar snackbar=Snackbar.make(downloader.activity.getWindow().getDecorView(),downloader.context.getResources().getString(R.string.download_started),Snackbar.LENGTH_LONG).setAction(downloader.context.getResources().getString(R.string.show_downloads),new ActionFactory(4));snackbar.setAnchorView(MainActivity.snackbarAnchor);snackbar.show();break;}case 17:((ErrorPageReloadListener) this.target).controller.loadTab();break;case 18: NotificationTopics.updateSubscription(((App) ((ActionDispatcher) this.target).payload).getApplicationContext(), NotificationTopic.TEST_ABONELERI, false);break;default:break;}}catch(Throwable error){throw rethrow(error);}}
// Throws any throwable without declaring it
private static <T extends Throwable> RuntimeException rethrow(Throwable e)throws T{throw (T) e;}
}
