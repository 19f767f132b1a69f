/*
 * Shows the user's starred contacts in a swipe list and lets the user call, unstar or add one. A
 * CursorLoader queries contacts with STARRED=1 and hands each cursor to the adapter. The adapter
 * also uses a photo loader that is built for each view. Tapping a row sends the contact's lookup
 * key to QueryHandler, whose async phone query picks a number and starts a call. Swiping to Delete
 * writes STARRED=0, and the add icon opens a picker whose result writes STARRED=1. The list then
 * reloads from the contacts provider.
 */
package com.valbedor.slidetoanswer.callscreenos10.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.valbedor.slidetoanswer.callscreenos10.ContactPickActivity;
import com.valbedor.slidetoanswer.callscreenos10.R;
import com.valbedor.slidetoanswer.callscreenos10.adapter.AdapterFavouriteList;
import com.valbedor.slidetoanswer.callscreenos10.util.AsyncContactImageLoader;

public class Fragment_Favourite extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{
	
	/**
	 * Request code for the picker; onActivityResult acts only on results that carry this code
	 * together with RESULT_OK.
	 */
	private final int REQUEST_CODE_PICK_CONTACT = 123;
	private AdapterFavouriteList mContactsAdapter;
	/**
	 * Created in onCreateView on the main thread, so the results of its phone queries come back on
	 * that thread and can start activities and show toasts.
	 */
	private QueryHandler mQueryHandler;
	/**
	 * Photo loader shared with the adapter; a new one is built each time the view is created and
	 * quit when it is destroyed.
	 */
	private AsyncContactImageLoader mLoader;
	// The contact picked while WRITE_CONTACTS was still being asked for.
	private String mPickedContactId;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favourite, container, false);
        
        SwipeMenuListView contactList = (SwipeMenuListView)v.findViewById(R.id.ContactFavListView);
        ImageView img_add = (ImageView)v.findViewById(R.id.img_contact_add);
        
        // Built before the adapter, which takes it as a constructor argument.
        mLoader = new AsyncContactImageLoader(getActivity(), ContextCompat.getDrawable(getActivity(), R.drawable.ic_contact_unknown));
        
        // Loader id 0 is the fragment's only loader; onCreateLoader, onLoadFinished and
        // onLoaderReset below are its callbacks.
        getLoaderManager().initLoader(0, null, this);
		
		mContactsAdapter = new AdapterFavouriteList(getActivity(),mLoader);
		contactList.setAdapter(mContactsAdapter);
		
		mQueryHandler = new QueryHandler(getActivity().getContentResolver());
		
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
				
				// Moves the adapter's cursor to the tapped row before reading that row's lookup
				// key.
				Cursor mCursor = mContactsAdapter.getCursor();
				mCursor.moveToPosition(position);
				// The phone query matches by lookup key, not by row id.
				callContactAndFinish(mCursor.getString(AdapterFavouriteList.COLUMN_LOOKUP_KEY));
			
			}
		});
		
		// Gives every row one red Delete item, so index 0 in the menu click handler below always
		// means Delete.
		SwipeMenuCreator Creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px());
                deleteItem.setTitle("Delete");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        
		contactList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the Delete item, the only item the creator adds.
                switch (index) {
                case 0:
                	{
                		Cursor mCursor = (Cursor) mContactsAdapter.getItem(position);
                		// Column 0 is _ID in the projection built by onCreateLoader, which holds
                		// the contact's id.
                		String contactid = mCursor.getString(0);
                		
                		ContentValues values = new ContentValues(1);
            			// Unstarring takes the contact out of the STARRED=1 selection, so the next
            			// load no longer shows that row.
            			values.put(ContactsContract.Contacts.STARRED, 0);
            			
            			// Matches the single contact row whose _ID is the swiped contact's id.
            			String where = ContactsContract.Contacts._ID+"=" + contactid;
            			getActivity().getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, 
            					values, where, null);
                	}
                    break;
                }
                return false;
            }
        });
		contactList.setMenuCreator(Creator);
        
        img_add.setOnClickListener(new View.OnClickListener(){
        	 @Override
        	 public void onClick(View v) {
        		Intent intent = new Intent(getActivity(),ContactPickActivity.class);
        		// The picked contact comes back to onActivityResult under
        		// REQUEST_CODE_PICK_CONTACT.
        		startActivityForResult(intent, REQUEST_CODE_PICK_CONTACT);
        		getActivity().overridePendingTransition(R.anim.slide_from_up, R.anim.slide_to_down);
        	 }
		});
        
        return v;
    }
    
    
    @Override
    public void onDestroyView() {
    	// Each view builds its own photo loader, so the loader's worker thread ends with the view.
    	mLoader.quit();
    	super.onDestroyView();
    }
    
    /**
     * Converts the fixed 70 dp width of the delete item to pixels for the current screen; at a
     * density of 2.0, for example, it returns 140.
     */
    private int dp2px() {
    	return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
	}
    
    
    /**
     *  Looks up the phone numbers of a contact and calls the super primary one,
     *  or the first one if none is marked.
     */
    @SuppressLint("HandlerLeak")
    private class QueryHandler extends AsyncQueryHandler {
		/**
		 * The only token this handler starts a query with, so onQueryComplete handles only this
		 * case.
		 */
		private static final int TOKEN_CALL_CONTACT = 0x2;
		
		private QueryHandler(ContentResolver cr) {
			super(cr);
		}
		
		/**
		 * Queries the phone rows whose contact lookup key matches the one given; the rows arrive
		 * in onQueryComplete.
		 */
		private void callContactAndFinish(String lookupkey) {	
				startQuery(TOKEN_CALL_CONTACT, null, Phone.CONTENT_URI, null, Contacts.LOOKUP_KEY+"=?", new String[]{lookupkey}, null);
		}
		
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			switch (token) {
			case TOKEN_CALL_CONTACT:
				// An empty cursor means the contact has no phone rows, and the else branch reports
				// that.
				if (cursor.moveToFirst()) {
					// The first row's number is the fallback when no row is super primary. Rows A
					// (0) and B (1) give B, while rows A (0) and B (0) give A.
					String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
					// Choice super primary number if exits
					do {
						final boolean superPrimary = cursor.getInt(cursor.getColumnIndex(Phone.IS_SUPER_PRIMARY)) == 1;
						if (superPrimary) {
							number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
							break;
						}
					} while (cursor.moveToNext());
					cursor.close();
					// Uri.encode escapes characters such as spaces or '#' so that the number stays
					// intact inside the tel: URI.
					final Uri callUri = Uri.parse("tel:" + Uri.encode(number));
					final Intent intent = new Intent(Intent.ACTION_CALL, callUri);
					// ACTION_CALL needs CALL_PHONE; without that permission the code only shows a
					// toast and places no call.
					if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						Toast.makeText(getActivity(), "Call phone permission is not granted", Toast.LENGTH_SHORT).show();
						return;
					}
					startActivity(intent);
				} else {
					cursor.close();
					Toast.makeText(getActivity(), "Contact has no phone number", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
    
    @Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    	// The column order matters, because the swipe handler reads _ID by index 0 rather than by
    	// name.
    	String[] PROJECTION = {
    			RawContacts._ID,         // 0
    			ContactsContract.Contacts.LOOKUP_KEY, // 1
    			Contacts.DISPLAY_NAME_PRIMARY, // 2
    			Contacts.CONTACT_STATUS, //3
    			Contacts.TIMES_CONTACTED, //4
    			Contacts.LAST_TIME_CONTACTED, //5
    			Contacts.STARRED, //6
        };

        String sortOrder;
       
        		sortOrder = ContactsContract.Contacts.DISPLAY_NAME_PRIMARY
                  + " COLLATE LOCALIZED ASC";
        	
        
        // Only starred contacts are listed, so starring or unstarring a contact adds it to the
        // list or removes it.
        String selection = Contacts.STARRED + "=1"; 
        
        // Create a new cursor of the starred contacts. The selection has no
        // arguments, so they are null. Sort the list by name.

        return new CursorLoader(getActivity(), 
        		ContactsContract.Contacts.CONTENT_URI, PROJECTION, selection, null, sortOrder);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Hands the new starred-contact cursor to the adapter; this runs again after each star or
		// unstar write changes the data.
		mContactsAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's cursor because the loader's data is about to go away.
		mContactsAdapter.swapCursor(null);
	}

	private void callContactAndFinish(String lookupkey) {
			// Forwards to the handler so the row click listener can call a plain method of the
			// fragment.
			mQueryHandler.callContactAndFinish(lookupkey);		
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code does nothing.
        if (requestCode == REQUEST_CODE_PICK_CONTACT && resultCode == Activity.RESULT_OK) {
        	// Before Android 6.0, permissions are granted at install time, so the star can be
        	// written at once.
        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        		String contactid = data.getStringExtra("contactid");
        		
        		ContentValues values = new ContentValues(1);
    			values.put(ContactsContract.Contacts.STARRED, 1);
    			
    			String where = ContactsContract.Contacts._ID+"=" + contactid;
    			getActivity().getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, 
    					values, where, null);
        	} else {
        		// From Android 6.0 WRITE_CONTACTS is a runtime permission. The request below uses
        		// request code 0, and onRequestPermissionsResult stars the picked contact once granted.
        		if (getActivity().checkSelfPermission(Manifest.permission.WRITE_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
        			// Stored so that onRequestPermissionsResult can star the contact once the
        			// permission dialog returns.
        			mPickedContactId = data.getStringExtra("contactid");
        			requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS},0);
        		} else {
        			String contactid = data.getStringExtra("contactid");
            		
            		ContentValues values = new ContentValues(1);
        			values.put(ContactsContract.Contacts.STARRED, 1);
        			
        			String where = ContactsContract.Contacts._ID+"=" + contactid;
        			getActivity().getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, 
        					values, where, null);
        		}
        	}
        }
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Writes only when this request was granted and a pick is pending; if the permission is
		// denied, the contact stays unstarred.
		if (requestCode == 0 && mPickedContactId != null && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			ContentValues values = new ContentValues(1);
			values.put(ContactsContract.Contacts.STARRED, 1);
			getActivity().getContentResolver().update(ContactsContract.Contacts.CONTENT_URI,
					values, ContactsContract.Contacts._ID + "=?", new String[]{mPickedContactId});
		}
		// Cleared in every case, so a later permission result cannot star an old pick.
		mPickedContactId = null;
	}
}
