/*
 * Lists the contacts that have a phone number, sorted by name, with a search box, a letter side
 * bar and an add button. Each text change stores the search term and restarts loader 0. For a
 * non-empty term, onCreateLoader switches to the provider's filter URI. Loaded cursors go to the
 * adapter, and both the side bar and row taps read positions and columns from it. Tapping a row
 * opens ContactDetailsActivity with the contact's lookup key, name and id, and the add icon opens
 * the platform's insert-contact screen.
 */
package com.valbedor.slidetoanswer.callscreenos10.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.valbedor.slidetoanswer.callscreenos10.ContactDetailsActivity;
import com.valbedor.slidetoanswer.callscreenos10.R;
import com.valbedor.slidetoanswer.callscreenos10.adapter.AdapterContactList;
import com.valbedor.slidetoanswer.callscreenos10.stickylistheaders.StickyListHeadersListView;
import com.valbedor.slidetoanswer.callscreenos10.views.SideBar;

public class Fragment_contact extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, TextWatcher {
	
	/**
	 * The last text typed in the search box; it is null until the first edit and is read by
	 * onCreateLoader.
	 */
	private String mSearchTerm;
	private AdapterContactList mContactAdapter;
	/**
	 * Kept as a field so the side bar listener can scroll the list.
	 */
	private StickyListHeadersListView contactList;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contact, container, false);
        
        contactList = (StickyListHeadersListView)v.findViewById(R.id.ContactListView);
        EditText search_view = (EditText)v.findViewById(R.id.txtbx_search);
        ImageView img_add = (ImageView)v.findViewById(R.id.img_contact_add);
        SideBar sidebar = (SideBar)v.findViewById(R.id.sideBar);
        
        new QueryHandler(getActivity().getContentResolver());
        
        // Every edit ends in afterTextChanged, which reloads the list using the new term.
        search_view.addTextChangedListener(this);
        
        getLoaderManager().initLoader(0, null, this);
		
		mContactAdapter = new AdapterContactList(getActivity());
		
		contactList.setAdapter(mContactAdapter);
		
		img_add.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// ACTION_INSERT on Contacts.CONTENT_URI asks another app to create a contact; if
				// no app handles it, the catch shows a toast instead of letting the exception
				// escape.
				try {
					Intent addContactIntent = new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI); 
					startActivity(addContactIntent);
				} catch (ActivityNotFoundException e){
					Toast.makeText(getActivity(), "Add contact is not support please try default contactbook to add new contact", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {             
            	// Only the first character of the touched letter is used as the section key, and a
            	// result of -1 leaves the list where it is.
            	int position = mContactAdapter.getPositionForSection(s.charAt(0)+"");
            	if(position != -1){
            		contactList.setSelection(position);           		
            	}
            }
        });
		
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
				
				Cursor mCursor = mContactAdapter.getCursor();
				// Positions the adapter's cursor on the tapped row so the three getString calls
				// read that contact.
				mCursor.moveToPosition(position);
				
				Intent intent = new Intent(getActivity(),ContactDetailsActivity.class);
				// Columns are looked up by name, so these reads do not depend on the projection's
				// order.
				intent.putExtra("lookupkey", mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));
				intent.putExtra("name", mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY)));
				intent.putExtra("contactid", mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts._ID)));
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
			
			}
		});
        
        
        return v;
    }
    
    
    /**
     *  Calls the super primary phone number of a queried contact,
     *  or the first one if none is marked.
     */
    @SuppressLint("HandlerLeak")
	private class QueryHandler extends AsyncQueryHandler {
		private static final int TOKEN_CALL_CONTACT = 0x2;
		
		private QueryHandler(ContentResolver cr) {
			super(cr);
		}
		
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			switch (token) {
			case TOKEN_CALL_CONTACT:
				// An empty cursor means no phone rows, which the toast reports.
				if (cursor.moveToFirst()) {
					// The first row's number is used when no row is marked super primary.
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
										
					final Uri callUri = Uri.parse("tel:" + Uri.encode(number));
					final Intent intent = new Intent(Intent.ACTION_CALL, callUri);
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
    	// Without a search term, list all contacts
        
    	Uri baseUri;
        // Null, empty and zero-length terms all fall back to the full contact list; typing "an",
        // for example, queries CONTENT_FILTER_URI/an.
        if (mSearchTerm != null && !mSearchTerm.equalsIgnoreCase("") && mSearchTerm.length()!=0) {
            // If the contacts filter is active, use the search filter search URI
            baseUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI,
                    Uri.encode(mSearchTerm));
        } else{
        	baseUri = ContactsContract.Contacts.CONTENT_URI;
        }
        
    	String[] PROJECTION = {
    			Contacts._ID,         // 0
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
        	
        
        // HAS_PHONE_NUMBER=1 applies with or without a search term, so both lists hold only
        // contacts that have a phone number.
        String selection = Contacts.HAS_PHONE_NUMBER+"=1";
        
        // Create a new cursor of the contacts with a phone number. The selection
        // has no arguments, so they are null. Sort the list by name.

        return new CursorLoader(getActivity(), 
        		baseUri, PROJECTION, selection, null, sortOrder);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Runs after the first load and after each restart, replacing the adapter's data.
		mContactAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mContactAdapter.swapCursor(null);
	}

	/**
	 * Only afterTextChanged is needed; the other two TextWatcher methods are left empty.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Stored before restartLoader, which builds the new loader through onCreateLoader, and
		// onCreateLoader reads this field.
		mSearchTerm = s.toString();
		getLoaderManager().restartLoader(0, null, this);
	}
}
