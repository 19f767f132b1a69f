/*
 * Shows drawable resource ids from an int array as images inside the given layout, loading each
 * one with Glide into img_theme. The count comes from the array, and each item's id is the
 * resource id itself. The context must be an Activity, because getView casts it to get the layout
 * inflater.
 */
package com.valbedor.slidetoanswer.callscreenos10.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.valbedor.slidetoanswer.callscreenos10.R;

public class BackgroundImageAdepter extends ArrayAdapter {
    private Context context;
    private int layoutResourceId;
    private int img_array[];

    public BackgroundImageAdepter(Context context, int layoutResourceId, int img_array[]) {
        // The array is not passed up, so ArrayAdapter's own list stays empty and the overrides
        // below supply the count and ids.
        super(context, layoutResourceId);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.img_array = img_array;
    }

    private static class ViewHolder {
        ImageView ImageThumb;
    }


    public int getCount() {
        return this.img_array.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        // The id is the resource at that position, so a click handler can use the id argument as
        // the drawable directly.
        return this.img_array[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row stores its holder in the tag; a recycled one reads the holder back.
        if (convertView == null) {
            // A context that is not an Activity makes this cast throw ClassCastException.
            convertView = ((Activity) this.context).getLayoutInflater().inflate(layoutResourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ImageThumb = (ImageView) convertView
                    .findViewById(R.id.img_theme);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Glide loads the drawable resource id into the recycled image view, replacing the
        // previous image.
        Glide.with(this.context).load(this.img_array[position])
                .into(viewHolder.ImageThumb);

        return convertView;
    }
}
