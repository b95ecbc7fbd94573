/*
 * One instance is created per button with a fixed action code, and each click dispatches on that
 * code to the shared tab controller, MainActivity statics or the site detail menu. The codes cover
 * the shortcut sheet, find, clear-or-close, focus, copy, go, scroll-to-top, back, forward and the
 * site-info popup.
 */
package app.browser.ui;

import app.menu.AppUtils;
import app.menu.PopupDismissListener;
import app.menu.ShortcutsSheet;
import app.browser.menu.SiteMenuClickListener;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.browser.SiteDetayMenu;
import com.garvilio.browser.siteizinleri.SiteizinleriFragment;
import com.garvilio.browser.siteizinleri.SiteizinleriKontrol;
import com.garvilio.browser.siteizinleri.SiteizinleriSorgular;
import com.garvilio.settings.SettingsKeys;

import java.util.HashMap;

import util.ViewTrace;

// Handles clicks on the browser toolbar buttons; the action selects which button was pressed.
public final class ToolbarClickListener implements View.OnClickListener
{
	public final int action;
	public final TabUiController browser;

	public ToolbarClickListener( TabUiController browser, int action )
	{
		this.action = action;
		this.browser = browser;
	}

	@Override
	public final void onClick( View view )
	{
		switch ( this.action )
		{
		// Code 0 plays the press animation and opens the shortcuts sheet.
		case 0:
			view.startAnimation( this.browser.loadAnimation );
			ShortcutsSheet sheet = new ShortcutsSheet();
			sheet.show( MainActivity.tabManager.fragmentManager, sheet.getTag() );
			break;
		// Code 1 starts a find with no search text, using an empty string if the null search
		// throws, then leaves editing mode.
		case 1:
			try
			{
				TabUiController.currentTab().webView.findAllAsync( (String) null );
			}
			catch ( Exception e )
			{
				TabUiController.currentTab().webView.findAllAsync( "" );
			}

			this.browser.finishEditing( true );
			break;
		// Code 2 acts only while the editable bar is visible, since 0 is View.VISIBLE. A press
		// with text present clears the text. A press on an empty field leaves editing: it hides
		// the keyboard, the web container and the suggestions, restores the static bar for a tab
		// that is not active, and shows the bottom bar.
		case 2:
			TabUiController b = this.browser;
			
				if ( MainActivity.tabManager.currentFragment.browserController.editableBar.getVisibility() == 0 )
				{
					EditText urlInput = b.urlInput;
					if ( urlInput.getText().length() >= 1 )
					{
						ViewTrace.log( "onClickEditableAdresBarCloseButton.setText", urlInput, b );
						AppUtils.setTextIfChanged(urlInput, "" );
					}
					else
					{
						b.refreshButton.setVisibility( View.GONE );
						ViewTrace.log( "onClickEditableAdresBarCloseButton.hideSoftKeyboards", urlInput, b );
						AppUtils.hideKeyboard(MainActivity.instance);

						b.postFocusUpdate();
						b.webContainer.setVisibility( View.GONE );
						b.suggestionsLayout.setVisibility( View.GONE );
						if ( b.getTab() != null && !b.getTab().active )
						{
							b.showStaticAddressBar();
						}

						b.showBottomBar( false );
					}
				}
	
			break;
		// Code 3 only requests focus on the address field.
		case 3:
			AddressBar ab = this.browser;
			ViewTrace.log( "ac_click", ab.urlInput, this );
			ViewTrace.log( "ac_requestFocus", ab.urlInput, this );
			ab.urlInput.requestFocus();

			return;
		// Code 4 hides the suggestions, copies the current fragment's address text to the
		// clipboard and shows a toast; any failure is swallowed.
		case 4:
			try
			{
				this.browser.suggestionsLayout.setVisibility( View.GONE );
				CharSequence urlText = MainActivity.tabManager.currentFragment.browserController.urlInput.getText();
				AppUtils.copyToClipboard( MainActivity.instance, urlText.toString() );

				Toast.makeText( MainActivity.instance, R.string.adres_kopyalandi, Toast.LENGTH_SHORT ).show();
			}
			catch ( Exception e )
			{
				e.toString();
			}

			break;
		// Code 5 loads the typed text, or opens the side menu when the field is empty.
		case 5:
			b = this.browser;
			if ( b.urlInput.getText().length() >= 1 )
			{
				b.loadUrl( b.urlInput.getText().toString() );
			}
			else
			{
				MainActivity.sideMenu.open();
			}

			return;
		// Code 6 plays the press animation, then hides the popup and scrolls to the top through a
		// static controller call.
		case 6:
			view.startAnimation( this.browser.loadAnimation );
			TabUiController.hidePopupAndScrollTop();
			break;
		// Code 7 plays the press animation and focuses the URL bar.
		case 7:
			b = this.browser;
			view.startAnimation( b.loadAnimation );
			b.focusUrlBar();
			break;
		// Code 8 builds the site-info popup and shows it below the button. The menu's active flag
		// keeps repeated taps from building a second popup while one is marked active.
		case 8:
			SiteDetayMenu menu = this.browser.siteDetailMenu;
			Activity activity = menu.activity;
			if ( !menu.active )
			{
				menu.active = true;
				// The window's system UI flags are read before the popup exists and copied onto
				// its content after it is shown, so the popup keeps the same bar state.
				int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
				View content = ( (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) ).inflate( R.layout.popup_site_info, null );
				// -2 is WRAP_CONTENT for both dimensions.
				menu.popup = new PopupWindow( content, -2, -2, true );
				menu.popup.setOutsideTouchable( true );
				menu.popup.setAnimationStyle( R.style.site_info_popup_animation );
				// Focusability is off while the popup is shown and turned back on afterwards, with
				// update() applying the change to the visible window.
				menu.popup.setFocusable( false );
				// Colour 0 gives a fully transparent background.
				menu.popup.setBackgroundDrawable( new ColorDrawable( 0 ) );
				menu.titleView = (TextView) content.findViewById( R.id.site_info_title );
				menu.countView = (TextView) content.findViewById( R.id.site_info_status );
				menu.subtitleView = (TextView) content.findViewById( R.id.site_info_host );
				menu.row1 = (LinearLayout) content.findViewById( R.id.site_blocked_sources_row );
				menu.row2 = (LinearLayout) content.findViewById( R.id.site_microphone_row );
				menu.row3 = (LinearLayout) content.findViewById( R.id.site_camera_row );
				menu.row4 = (LinearLayout) content.findViewById( R.id.site_location_row );
				menu.label1 = (TextView) content.findViewById( R.id.site_camera_text );
				menu.label2 = (TextView) content.findViewById( R.id.site_microphone_text );
				menu.label3 = (TextView) content.findViewById( R.id.site_location_text );
				SiteizinleriSorgular queries = new SiteizinleriSorgular( activity );
				// Permissions are looked up by host, not by full URL.
				String host = TabUiController.hostOf( menu.tab.url );
				SiteizinleriKontrol permissions = queries.getSiteByHost( host );
				menu.control = permissions;
				// No stored permissions for this site yet: fall back to the global defaults
				if ( permissions.host == null )
				{
					permissions.host = host;
					SettingsKeys microphoneKey = SettingsKeys.site_mikrofon_erisim_izni;
					// Preferences store these settings as strings, so each is parsed to int; a
					// non-numeric stored value would throw here.
					permissions.microphoneSetting = Integer.parseInt( MainActivity.settingsManager.preferences.getString( microphoneKey.key, microphoneKey.defaultValue ) );
					SettingsKeys cameraKey = SettingsKeys.site_kamera_erisim_izni;
					menu.control.cameraSetting = Integer.parseInt( MainActivity.settingsManager.preferences.getString( cameraKey.key, cameraKey.defaultValue ) );
					SettingsKeys locationKey = SettingsKeys.site_konum_erisim_izni;
					menu.control.locationSetting = Integer.parseInt( MainActivity.settingsManager.preferences.getString( locationKey.key, locationKey.defaultValue ) );
				}

				// Labels are keyed by the setting's decimal string, so setting 2 looks up "2".
				HashMap labels = SiteizinleriFragment.permissionLabels;
				menu.label2.setText( (CharSequence) labels.get( Integer.toString( menu.control.microphoneSetting ) ) );
				menu.label1.setText( (CharSequence) labels.get( Integer.toString( menu.control.cameraSetting ) ) );
				menu.label3.setText( (CharSequence) labels.get( Integer.toString( menu.control.locationSetting ) ) );
				menu.subtitleView.setText( host );
				menu.updateSiteInfo();
				// Row action codes: microphone 0, camera 1, location 2, blocked sources 3.
				menu.row2.setOnClickListener( new SiteMenuClickListener( menu, 0 ) );
				menu.row3.setOnClickListener( new SiteMenuClickListener( menu, 1 ) );
				menu.row4.setOnClickListener( new SiteMenuClickListener( menu, 2 ) );
				menu.row1.setOnClickListener( new SiteMenuClickListener( menu, 3 ) );
				view.getRootView();
				menu.popup.showAsDropDown( view );
				menu.popup.setFocusable( true );
				menu.popup.update();
				content.setSystemUiVisibility( systemUiVisibility );
				menu.popup.setOnDismissListener( new PopupDismissListener( 1, menu ) );
			}
			break;
		// Code 9 hides the keyboard, brings back the address and bottom bars, expands the app bar,
		// and animates the overlay out before hiding it.
		case 9:
			AppUtils.hideKeyboard(MainActivity.instance);

			AddressBar addressBar = this.browser;
			addressBar.showAddressBar( "ibShowAdresBarAuto.setOnClickListener" );
			addressBar.showBottomBar( true );
			MainActivity.tabManager.currentFragment.browserController.appBar.setExpanded( true, true );
			Animation reveal = AnimationUtils.loadAnimation(
					MainActivity.instance,
					R.anim.anim_reveal_slide_top_bottom
			);
			addressBar.overlay.startAnimation( reveal );
			addressBar.overlay.setVisibility( View.GONE );
			break;
		// Code 10 plays the press animation and navigates back.
		case 10:
			b = this.browser;
			view.startAnimation( b.loadAnimation );
			b.goBack();
			break;
		// Any other code acts as forward. If the current tab is active, came from outside and has
		// a URL, it is made a normal tab again: the pinned tab id is cleared, the static bar is
		// shown and the web view is restored. Otherwise the web view goes forward when it can.
		default:
			b = this.browser;
			view.startAnimation( b.loadAnimation );
			TabState tab = TabUiController.currentTab();
			if ( tab != null && tab.webView != null )
			{
				if ( tab.active && tab.fromExternal )
				{
					if ( tab.url != null )
					{
						tab.active = false;
						TabManager.pinnedTabId = null;
						b.showStaticAddressBar();
						b.restoreWebView();
					}
				}
				else if ( tab.webView.canGoForward() )
				{
					tab.webView.goForward();
				}
			}
		}

	}
}
