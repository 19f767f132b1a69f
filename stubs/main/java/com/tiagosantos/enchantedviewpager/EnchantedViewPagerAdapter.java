// Stand-in for the enchanted view pager library class of this name: a PagerAdapter with one page
// per item of the list it is given; subclasses make the pages.
package com.tiagosantos.enchantedviewpager;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public abstract class EnchantedViewPagerAdapter extends PagerAdapter {

    private final List<?> items;

    public EnchantedViewPagerAdapter(List<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
