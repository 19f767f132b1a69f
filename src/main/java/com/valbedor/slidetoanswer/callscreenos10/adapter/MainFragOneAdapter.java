/*
 * Fills a grid from a list of Ad.AdData, where position 5 is an ad slot with its own layout unless
 * isPayLoad is true. getViewTypeCount and getItemViewType split cells into two types so that
 * recycled views match the layout getView inflated for that position. A ViewHolder stored in each
 * view's tag saves the child lookups. getItem and getItemId return null and 0, so click handling
 * must index the list directly.
 */
package com.valbedor.slidetoanswer.callscreenos10.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.valbedor.slidetoanswer.callscreenos10.R;
import com.valbedor.slidetoanswer.callscreenos10.gs.Ad;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;

import java.util.List;

public class MainFragOneAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<Ad.AdData> mArrayList;
    private Boolean isPayLoad;

    public MainFragOneAdapter(Context c, List<Ad.AdData> arr, Boolean isPayLoad) {
        mContext = c;
        mArrayList = arr;
        this.isPayLoad = isPayLoad;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // With fewer than six items, position 5 never exists and no ad cell is shown.
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    // The grid gives a recycled cell only to a position of the same type, so position 5 keeps
    // the ad layout and no other cell gets it.
    @Override
    public int getItemViewType(int position) {
        return position == 5 && !isPayLoad ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView;
        ViewHolder holder;
        if (convertView == null) {

            // This choice must match getItemViewType. Both layouts need the three ids looked up
            // below, since one holder type serves both.
            if (position == 5) {
                if (!isPayLoad) {
                    gridView = mInflater.inflate(R.layout.main_grid_ad_item, parent, false);
                } else {
                    gridView = mInflater.inflate(R.layout.main_grid_item, parent, false);
                }
            } else {
                gridView = mInflater.inflate(R.layout.main_grid_item, parent, false);
            }
            holder = new ViewHolder();
            holder.ic_image = gridView.findViewById(R.id.ic_grid_item_image);
            holder.ic_background = gridView.findViewById(R.id.ic_grid_item_background);
            holder.txt_title = gridView.findViewById(R.id.txt_grid_item);
            gridView.setTag(holder);
        } else {
            gridView = convertView;
            holder = (ViewHolder) gridView.getTag();
        }

        Ad.AdData item = mArrayList.get(position);

        // The remote path depends on position and icon type alone. A position-5 item whose icon
        // type is anything but "offline", in any letter case, loads from the ad base in
        // Preferences joined to getAdIcon, showing default_icon while loading and on error. Every
        // other item uses a drawable resource id.
        if (position == 5 && !item.getIconType().equalsIgnoreCase("offline")) {
            Glide.with(mContext)
                    .load(Preferences.getADRes(mContext) + item.getAdIcon())
                    .apply(new RequestOptions().placeholder(R.drawable.default_icon).error(R.drawable.default_icon))
                    .into(holder.ic_image);
        } else {
            holder.ic_image.setImageResource(item.getRIcon());
        }
        holder.ic_background.setBackgroundResource(item.getBackground());
        holder.txt_title.setText(item.getAdTitle());

        return gridView;
    }

    private class ViewHolder {
        RelativeLayout ic_background;
        ImageView ic_image;
        TextView txt_title;
    }

}
