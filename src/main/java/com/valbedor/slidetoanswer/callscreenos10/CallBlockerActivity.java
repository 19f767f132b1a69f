package com.valbedor.slidetoanswer.callscreenos10;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valbedor.slidetoanswer.callscreenos10.adapter.CallBlockerListAdapter;
import com.valbedor.slidetoanswer.callscreenos10.gs.BlockListGS;
import com.valbedor.slidetoanswer.callscreenos10.services.OutService;
import com.valbedor.slidetoanswer.callscreenos10.util.AllData;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;

import java.util.ArrayList;

/**
 * Blocked numbers. The block string holds each number followed by SEPARATOR: the receiver matches
 * whole entries, and CallBlockerListAdapter deletes a number's whole entry with replace; an
 * empty block string splits into one empty piece, which is skipped here.
 */
public class CallBlockerActivity extends AppCompatActivity {
    private static final int REQUEST_CODE_PICK_CONTACT = 1;
    private static final String SEPARATOR = ",";

    private EditText edtNumber;
    private ArrayList<BlockListGS> blockList = new ArrayList<>();
    private CallBlockerListAdapter adapter;

    private BlockListGS newItem(String number) {
        BlockListGS item = new BlockListGS();
        item.setNumber(number);
        String name = OutService.getContactName(getApplicationContext(), number);
        item.setName(name != null ? name : "Unknown");
        return item;
    }

    /**
     * Keeps digits and "+" only, so the receiver's last-ten-digits check matches a number typed
     * with spaces, dashes or brackets.
     */
    private void addNumber(String number) {
        number = number.replaceAll("[^0-9+]", "");
        if (number.length() == 0) {
            Toast.makeText(getApplicationContext(), "Please enter a number", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences(AllData.MAIN_PREFS, MODE_PRIVATE).edit();
        editor.putString(AllData.BLOCK_STRING, Preferences.getBlockString(getApplicationContext()) + number + SEPARATOR);
        editor.apply();
        blockList.add(newItem(number));
        adapter.notifyDataSetChanged();
        edtNumber.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_blocker);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Call blocker");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

        edtNumber = (EditText) findViewById(R.id.edt_block_number);
        ListView listView = (ListView) findViewById(R.id.list_block);

        for (String number : Preferences.getBlockString(getApplicationContext()).split(SEPARATOR)) {
            if (number.length() != 0) {
                blockList.add(newItem(number));
            }
        }
        adapter = new CallBlockerListAdapter(this, blockList);
        listView.setAdapter(adapter);

        Button btnAdd = (Button) findViewById(R.id.btn_block_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumber(edtNumber.getText().toString());
            }
        });

        Button btnPick = (Button) findViewById(R.id.btn_block_pick);
        btnPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getApplicationContext(), ContactPickActivity.class), REQUEST_CODE_PICK_CONTACT);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_CONTACT && resultCode == RESULT_OK) {
            // The picker returns the Contacts._ID as "contactid"; its first phone number is blocked.
            Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{data.getStringExtra("contactid")}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    addNumber(cursor.getString(0));
                } else {
                    Toast.makeText(getApplicationContext(), "Contact has no phone number", Toast.LENGTH_SHORT).show();
                }
                cursor.close();
            }
        }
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
