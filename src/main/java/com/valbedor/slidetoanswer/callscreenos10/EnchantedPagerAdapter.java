package com.valbedor.slidetoanswer.callscreenos10;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbedor.slidetoanswer.callscreenos10.gs.ItemsNoAds;
import com.tiagosantos.enchantedviewpager.EnchantedViewPagerAdapter;

/**
 * Pager adapter over ItemsNoAds. Each page shows one item's gradient, image, text and price, and
 * reports taps by page position.
 */
public class EnchantedPagerAdapter extends EnchantedViewPagerAdapter {
	
	/**
	 * Interface definition for a callback to be invoked when a view is clicked.
	 */
	public interface OnItemClickListener {

		/**
		 * Called when a view has been clicked.
		 * 
		 * @param position
		 *            The position of the view in the adapter.
		 */
		void onItemClick(int position);
	}

	private java.util.ArrayList <ItemsNoAds > mItems;
	private LayoutInflater inflater;
	private OnItemClickListener mOnItemClickListener;
	
	/**
	 * mItems holds the list passed in here, and pages read it by position.
	 */
	EnchantedPagerAdapter(Context context,java.util.ArrayList <ItemsNoAds >  items) {
		super(items);
		this.inflater = LayoutInflater.from(context);
		this.mItems = items;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    // A page object is the view returned from instantiateItem. That is why destroying a page
	    // removes that view, and isViewFromObject compares by identity.
	    container.removeView((View)object);
	}

	@Override
	public int getItemPosition(Object object)
	{
		// pages are always recreated on data change
		return POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
        // With a null root the attach flag has no effect, so the view is attached only by the
        // addView call below.
        View v = inflater.inflate(R.layout.item_viewpager_noads, null,true);
        
        ImageView imgBackground = (ImageView) v.findViewById(R.id.imageBackground);

        ImageView imgThumb = (ImageView) v.findViewById(R.id.imgThumb);
        TextView txtDonate = (TextView) v.findViewById(R.id.txtDonate);
		TextView txtPrice = (TextView) v.findViewById(R.id.donationPrice);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

		imgBackground.setImageResource(mItems.get(position).getGradient());
		imgThumb.setImageResource(mItems.get(position).getImages());
		// The tag is built from the position, e.g. page 2 gets "ENCHANTED_VIEWPAGER_POSITION2".
		imgBackground.setTag("ENCHANTED_VIEWPAGER_POSITION"+position);
        txtDonate.setText(mItems.get(position).getText());
        txtPrice.setText(mItems.get(position).getPrice());

        v.setOnClickListener(new View.OnClickListener()
        {
                                 @Override
                                 public void onClick(View view) {
                                     // The listener is read when the tap happens, so
                                     // setOnItemClickListener must be called before the first tap.
                                     // position is the index captured for this page.
                                     mOnItemClickListener.onItemClick(position);
                                 }
                             }
        );

        container.addView(v);

        return v;
    }
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Register a callback to be invoked when a view has been clicked.
	 * 
	 * @param listener
	 *            The callback that will run.
	 */
	public void setOnItemClickListener(final OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

}
