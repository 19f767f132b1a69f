/*
 * Shows blocked contacts from a list of BlockListGS entries, each row giving the name, the number
 * and a delete button. Deleting cuts the number from the comma-separated block string kept in
 * shared preferences, removes the entry from the list and refreshes the rows. The list object is
 * shared with the caller, so the caller sees the removal too.
 */
package com.valbedor.slidetoanswer.callscreenos10.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valbedor.slidetoanswer.callscreenos10.R;
import com.valbedor.slidetoanswer.callscreenos10.gs.BlockListGS;
import com.valbedor.slidetoanswer.callscreenos10.util.AllData;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;

import java.util.ArrayList;

public class CallBlockerListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<BlockListGS> mArrayList;

    public CallBlockerListAdapter(Context context, ArrayList<BlockListGS> mArrayList) {
        this.context = context;
        this.mArrayList = mArrayList;
    }

    private static class ViewHolderItem {
        TextView TxtTitle;
        TextView TxtThemeNumber;
        ImageButton ImgDelete;
    }


    public int getCount() {
        return this.mArrayList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = null;
        // The holder is rebuilt on every call and never read back from a tag.
        final ViewHolderItem viewHolderItem = new ViewHolderItem();
        BlockListGS blockListGS = this.mArrayList.get(position);

        if (layoutInflater != null) {
            // A new row is inflated on every call and convertView is ignored, so each click
            // listener belongs to a row built for its current position.
            rowView = layoutInflater.inflate(R.layout.callblock_list_item, null);
            
            viewHolderItem.TxtTitle = (TextView) rowView.findViewById(R.id.txt_block_contact_name);
            viewHolderItem.TxtThemeNumber = (TextView) rowView.findViewById(R.id.txt_block_contact_number);
            viewHolderItem.ImgDelete = (ImageButton) rowView.findViewById(R.id.img_call_log_delete);

            String number = blockListGS.getNumber();
            
            rowView.setTag(viewHolderItem);

            viewHolderItem.TxtTitle.setText(blockListGS.getName());
            viewHolderItem.TxtThemeNumber.setText(number);
            
            viewHolderItem.ImgDelete.setOnClickListener(new View.OnClickListener() {
                    
                @Override
                public void onClick(View view) {
                    // The number is read again from the list at click time, using the position
                    // captured when the row was built.
                    String number = mArrayList.get(position).getNumber();
                    // With a saved string of "111,222," and number 222, the text becomes
                    // ",111,222,", the match ",222," turns into ",", giving ",111,", and dropping
                    // the leading comma leaves "111,".
                    String blockstring = Preferences.getBlockString(context);
                    // Only the whole entry between separators is cut from the saved block string.
                    blockstring = ("," + blockstring).replace("," + number + ",", ",").substring(1);
                    // The string is written back to the same preferences file and key that
                    // Preferences.getBlockString is expected to read.
                    SharedPreferences sharedPreferences = context.getSharedPreferences(AllData.MAIN_PREFS, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(AllData.BLOCK_STRING, blockstring);
                    // apply writes to disk in the background, while the in-memory preferences
                    // update at once.
                    editor.apply();
                    // Removing by position shifts the later entries up; notifyDataSetChanged
                    // rebuilds every row, so the new listeners capture the shifted positions.
                    mArrayList.remove(position);
                    notifyDataSetChanged();
                }
            });

        }
        return rowView;
    }
}
