/*
 * Drives the site details popup for the current tab. showPermissionDialog opens a dialog of radio
 * choices for one site permission, and updateSiteInfo refreshes the ad-block summary texts. Both
 * read fields the caller fills beforehand: activity, the text views, tab and active. A choice made
 * in the dialog goes to PermissionChoiceListener together with this menu, the anchor's text view,
 * the permission key, the chosen entry key and the dialog.
 */
package com.garvilio.browser;

import app.browser.menu.PermissionChoiceListener;
import app.browser.ui.TabState;
import app.browser.ui.TabUiController;
import app.menu.ClickHandler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.browser.siteizinleri.SiteizinleriFragment;
import com.garvilio.browser.siteizinleri.SiteizinleriKontrol;
import com.garvilio.browser.siteizinleri.SiteizinleriSorgular;

import java.util.Set;

public class SiteDetayMenu {

    public Activity activity;
    public TextView titleView,subtitleView,countView;
    public LinearLayout row1,row2,row3,row4;
    public  TextView label1,label2,label3;
    public PopupWindow popup;
    public TabUiController permissionHolder;
    public SiteizinleriSorgular queries;
    public SiteizinleriKontrol control;
    public boolean active;
    public TabState tab;
    
    
   /**
    * permission is expected to be "mikrofon", "kamera" or "konum"; any other value leaves the
    * dialog title empty. anchor must contain a TextView tagged txtSelectedPermission, whose
    * current text decides which radio button starts checked.
    */
   public static void showPermissionDialog(SiteDetayMenu menu,String permission,View anchor){
       
       Context ctx = menu.activity;
       // Each later test replaces the label only on a match, so at most one resource string is
       // chosen.
       String label = permission.equals("mikrofon") ? ctx.getResources().getString(2131886392) : "";
       label = permission.equals("kamera") ? ctx.getResources().getString(2131886278) : label;
       label = permission.equals("konum") ? ctx.getResources().getString(2131886337) : label;
       
       TextView anchorText = (TextView) anchor.findViewWithTag("txtSelectedPermission");
       
       Dialog dialog = new Dialog(ctx);
       dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       dialog.setContentView(2131492944);
       dialog.findViewById(R.id.btnBack).setOnClickListener(new ClickHandler(3, dialog));
       TextView title = (TextView) dialog.findViewById(R.id.txtTitle);
       title.setText(label);

       RadioGroup group = (RadioGroup) dialog.findViewById(R.id.rgPermissions);
       
       // Adds one button per entry of permissionLabels, in that map's key order. The button shows
       // the label, while the key is what the listener receives.
       for(String key : (Set<String>) SiteizinleriFragment.permissionLabels.keySet()) {
           RadioButton rb = new RadioButton(ctx);
           rb.setText((CharSequence) SiteizinleriFragment.permissionLabels.get(key));
           // Compares the anchor's displayed text with the label, not with the key.
           if(anchorText.getText().equals(SiteizinleriFragment.permissionLabels.get(key))) {
               rb.setChecked(true);
           }
           
           // The same offset is applied to all four sides of each button.
           int adjusted = ctx.getResources().getDimensionPixelOffset(2131165338);
           rb.setPadding(adjusted, adjusted, adjusted, adjusted);
           rb.setTextSize(16.0f);
           rb.setOnClickListener(new PermissionChoiceListener(menu,anchorText,permission,key,dialog));
           group.addView(rb);
           
       }
       dialog.show();
       
   }
    
    

        /**
         * Returns early while active is false. With ad blocking on, titleView shows
         * tab.blockedAdCount and countView shows the size of tab.loadedUrls, for example 12
         * blocked and 40 loaded; with it off, countView is hidden and the title shows a fixed
         * string.
         */
        public final void updateSiteInfo() {
            
            TabState tab = this.tab;
            Context context = this.activity;
                                
            if (!active) {
                return;
            }
            if (MainActivity.settingsManager.isAdBlockEnabled()) {
                titleView.setText(context.getResources().getString(R.string.site_ads_blocked_count, Integer.valueOf(tab.blockedAdCount)));
                countView.setText(context.getResources().getString(2131886469, Integer.valueOf(tab.loadedUrls.size())));
                countView.setVisibility(View.VISIBLE);
            } else {
                titleView.setText(context.getResources().getString(2131886528));
                countView.setVisibility(View.GONE);
            }

           
        }
}
