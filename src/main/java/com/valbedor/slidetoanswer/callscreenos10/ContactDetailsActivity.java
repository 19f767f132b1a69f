package com.valbedor.slidetoanswer.callscreenos10;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

/**
 * One contact, from the extras "lookupkey", "name" and "contactid" that the contact lists put.
 * Shows the name and every phone number; a tapped number is called.
 */
public class ContactDetailsActivity extends AppCompatActivity {

    private Cursor mCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Contact");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

        TextView txtName = (TextView) findViewById(R.id.txt_contact_name);
        txtName.setText(getIntent().getStringExtra("name"));

        // Selected by "lookupkey": the keypad's list gives a phone row's _ID as "contactid".
        mCursor = getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone._ID, Phone.NUMBER},
                Phone.LOOKUP_KEY + " = ?",
                new String[]{getIntent().getStringExtra("lookupkey")}, null);

        ListView listNumbers = (ListView) findViewById(R.id.list_numbers);
        listNumbers.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, mCursor,
                new String[]{Phone.NUMBER}, new int[]{android.R.id.text1}, 0));
        listNumbers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCursor.moveToPosition(position);
                String number = mCursor.getString(mCursor.getColumnIndex(Phone.NUMBER));
                // As in the recents list: without the call permission nothing is dialled.
                if (ContextCompat.checkSelfPermission(ContactDetailsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(ContactDetailsActivity.this, "Call phone permission is not granted", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(number))));
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mCursor != null) mCursor.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
