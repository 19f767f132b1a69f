/*
 * RecyclerView adapter that shows each Ad.AdData entry as a card with title, star rating, download
 * count, description and icon. onBindViewHolder hands the position to MyViewHolder.bind, which
 * reads that entry from the adapter's list and loads the icon with Glide from the Preferences base
 * string plus the icon name. Tapping the description card reports the position to the
 * OnItemClickListener given to the constructor.
 */
package com.valbedor.slidetoanswer.callscreenos10.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.valbedor.slidetoanswer.callscreenos10.R;
import com.valbedor.slidetoanswer.callscreenos10.gs.Ad;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

public class AdsAdepter extends RecyclerView.Adapter<AdsAdepter.MyViewHolder> {

    private final Context context;
    /**
     * The caller's list is used as given, without a copy; getItemCount reads its size each time.
     */
    private List<Ad.AdData> Ads;
    /**
     * Receives the tapped position; it is final and shared by every row.
     */
    private final OnItemClickListener listener;

    public AdsAdepter(Context context, List<Ad.AdData> Ads, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.Ads = Ads;
    }

    @Override
    public int getItemCount() {
        return Ads.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(listener,position);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, as RecyclerView attaches
        // it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    /**
     * Inner, not static, so bind can read the adapter's list and context.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle,disc,txtRate,downloadCount;
        MaterialCardView card_disc;
        ImageView imageView;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            txtTitle =  itemView.findViewById(R.id.txt);
            card_disc =  itemView.findViewById(R.id.card_disc);
            imageView =  itemView.findViewById(R.id.img);
            disc =  itemView.findViewById(R.id.Disc);
            downloadCount =  itemView.findViewById(R.id.downloadCount);
            txtRate =  itemView.findViewById(R.id.txtRate);

        }
        /**
         * Every field is set on each bind, because a recycled holder still holds the previous
         * entry's values.
         */
        void bind(OnItemClickListener listener, int position){
            txtTitle.setText(Ads.get(position).getAdTitle());
            txtRate.setText(Ads.get(position).getAdStar());
            downloadCount.setText(Ads.get(position).getAdDownload());
            disc.setText(Ads.get(position).getAdDesc());
            // Loads from the base string joined to the icon name, with default_icon shown while
            // loading and on failure.
            Glide.with(context).load(Preferences.getADRes(context)+Ads.get(position).getAdIcon())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.default_icon)
                            .error(R.drawable.default_icon))
                    .into(imageView);
            // The click listener captures the position from bind time; it changes only when the
            // row is bound again.
            card_disc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position);
                }
            });
        }
    }

    /**
     * Callback that receives the position of a tapped card.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
