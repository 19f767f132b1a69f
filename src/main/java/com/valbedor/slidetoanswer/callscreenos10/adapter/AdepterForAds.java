/*
 * Shows a list of Ad.AdData entries, each as a title and an icon loaded with Glide. The icon comes
 * from getRIcon when that is non-null; otherwise it comes from the base string in
 * Preferences.getADRes joined to getAdIcon. The item count follows the list, while getItem gives
 * null and getItemId gives 0 for every position.
 */
package com.valbedor.slidetoanswer.callscreenos10.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.valbedor.slidetoanswer.callscreenos10.R;
import com.valbedor.slidetoanswer.callscreenos10.gs.Ad;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;

import java.util.List;

public class AdepterForAds extends BaseAdapter {
    /**
     * The list is not copied, so changes the caller makes show up after the next refresh.
     */
    private List<Ad.AdData> Ad;
    private Context context;

    public AdepterForAds(Context context, List<Ad.AdData> Ad) {
        this.context = context;
        this.Ad = Ad;
    }

    private static class ViewHolderItem {
        ImageView imageView;
        ImageView adImage;
        TextView txtTitle;
    }


    public int getCount() {
        return this.Ad.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is rebuilt on every call and never stored as a tag, so the findViewById
        // lookups run on every call.
        ViewHolderItem viewHolderItem = new ViewHolderItem();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If the inflater service is missing, convertView is returned as it was passed in.
        if (layoutInflater != null) {
            if (convertView == null) {
                // Recycled rows are reused, so their title and image are overwritten below.
                convertView = layoutInflater.inflate(R.layout.items_ads, parent, false);
            }
            viewHolderItem.txtTitle = (TextView) convertView.findViewById(R.id.text);
            viewHolderItem.imageView = (ImageView) convertView.findViewById(R.id.image_orignal);
            viewHolderItem.adImage = (ImageView) convertView.findViewById(R.id.adImage);
            viewHolderItem.txtTitle.setText(this.Ad.get(position).getAdTitle());

            // A non-null getRIcon value is loaded as it is; otherwise the icon name is appended to
            // the base from Preferences.
            if (Ad.get(position).getRIcon()!=null){
                // default_icon shows while loading and also stays when the load fails.
                Glide.with(context).load(Ad.get(position).getRIcon())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.default_icon)
                                .error(R.drawable.default_icon))
                        .into(viewHolderItem.imageView);
            }else {
                // The icon address is the Preferences base string followed directly by the icon
                // name, with no separator added.
                Glide.with(context).load(Preferences.getADRes(context)+Ad.get(position).getAdIcon())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.default_icon)
                                .error(R.drawable.default_icon))
                        .into(viewHolderItem.imageView);
            }

        }
        return convertView;
    }
}
