/*
 * List adapter that shows each site permission record as a row with its id, its host and the
 * labels for its camera, microphone and location settings. Inflated rows are reused through a view
 * holder kept in the view's tag.
 */
package com.garvilio.browser.siteizinleri;

import app.browser.ClickAction;

import holders.SiteizinleriViewHolder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class SiteizinleriAdapter extends ArrayAdapter<SiteizinleriKontrol> {
    /**
     * The caller must set this before the first getView, because the constructor passes its layout
     * argument only to the superclass.
     */
    public int layoutResource;
    public Activity activity;

    public SiteizinleriAdapter(Context context, int layoutResource, List<SiteizinleriKontrol> items) {
        super(context, layoutResource, items);
    }
    @Override
    public final View getView (int i, View v, ViewGroup parent) {
        View view=v;
        SiteizinleriViewHolder holder;
        if(view==null) {
            LayoutInflater viewInflater = LayoutInflater.from(getContext());
            // With no parent given, the root layout params from the XML are not applied.
            view = viewInflater.inflate(layoutResource, null);
            holder=new SiteizinleriViewHolder(this,view);
            view.setTag((Object)holder);
        } else {
            // A recycled row still carries the holder set when it was inflated.
            holder=(SiteizinleriViewHolder)view.getTag();
        }
        SiteizinleriKontrol SiteizinleriKontrolObj=getItem(i);
        // Concatenating with an empty string turns the long id into text.
        holder.idText.setText(""+SiteizinleriKontrolObj.siteId);
        holder.hostText.setText(SiteizinleriKontrolObj.host);
        // The setting is looked up as a string key. Any value other than 1, 2 or 3 finds no label,
        // so the text is set to null.
        holder.cameraText.setText(SiteizinleriFragment.permissionLabels.get(Integer.toString(SiteizinleriKontrolObj.cameraSetting)));
        holder.microphoneText.setText(SiteizinleriFragment.permissionLabels.get(Integer.toString(SiteizinleriKontrolObj.microphoneSetting)));
        holder.locationText.setText(SiteizinleriFragment.permissionLabels.get(Integer.toString(SiteizinleriKontrolObj.locationSetting)));
        // A new listener is made on each bind, tying the action view to the item now shown rather
        // than the one a recycled row held before.
        holder.actionView.setOnClickListener(new ClickAction(holder,2, SiteizinleriKontrolObj));
        return view;
    }
}
