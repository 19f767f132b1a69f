/*
 * Shows a list of Theme.Themesdata entries in a RecyclerView, one item_ads card each.
 * onCreateViewHolder inflates the card, and MyViewHolder looks up its views once. onBindViewHolder
 * hands the holder the position; bind then fills the text and remote icon from the list and
 * reports clicks on card_disc to the OnItemClickListener with that position. The list is kept as
 * passed, so the item count follows its current size.
 */
package com.valbedor.slidetoanswer.callscreenos10.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.valbedor.slidetoanswer.callscreenos10.R;
import com.valbedor.slidetoanswer.callscreenos10.gs.Theme;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

public class ThemeAdepter extends RecyclerView.Adapter<ThemeAdepter.MyViewHolder> {
    private final Context context;
    private final OnItemClickListener listener;
    private List<Theme.Themesdata> Ads;

    public ThemeAdepter(Context context, List<Theme.Themesdata> products, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.Ads = products;
    }

    @Override
    public int getItemCount() {
        return Ads.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(listener, position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the card the RecyclerView's layout
        // params. viewType is ignored because every item uses one layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads, parent, false);
        return new MyViewHolder(v);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle;
        MaterialCardView card_disc;
        TextView disc;
        TextView downloadCount;
        ImageView imageView;
        TextView txtRate;

        MyViewHolder(View view) {
            super(view);
            this.txtTitle = view.findViewById(R.id.txt);
            this.card_disc = view.findViewById(R.id.card_disc);
            this.imageView = view.findViewById(R.id.img);
            this.disc = view.findViewById(R.id.Disc);
            this.downloadCount = view.findViewById(R.id.downloadCount);
            this.txtRate = view.findViewById(R.id.txtRate);
        }

        /**
         * Reads each field from the list at the given position, so the list must still hold that
         * index when binding runs.
         */
        void bind(final OnItemClickListener listener, final int position) {
            txtTitle.setText(Ads.get(position).getAdTitle());
            txtRate.setText(Ads.get(position).getAdStar());
            downloadCount.setText(Ads.get(position).getAdDownload());
            disc.setText(Ads.get(position).getAdDesc());

            // The icon address is getValbeDorCallThemeRes joined to getAdIcon with no separator
            // added, so the stored base must already end where the icon name begins.
            Glide.with(ThemeAdepter.this.context)
                    .load(Preferences.getValbeDorCallThemeRes(ThemeAdepter.this.context) + Ads.get(position).getAdIcon())
                    .apply(new RequestOptions().placeholder(R.drawable.default_icon).error(R.drawable.default_icon))
                    .into(imageView);

            // The listener gets the position captured at bind time, which is set again on each
            // rebind.
            card_disc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }
}
