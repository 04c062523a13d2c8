/*
 * On a background thread, either reads the phone's contacts and replaces the local contact table
 * with them, or returns the table as it stands; the result goes to the callback on the main
 * thread.
 */
package com.cydelix.tangmeeting.invitation.Task;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

import com.cydelix.db.bean.BeanContactLocal;
import com.cydelix.db.dao.DaoContactLocal;
import com.cydelix.tangmeeting.invitation.Util.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's address book into the contact_local table off the main thread; with
 * fromTable set it only reads what the table already holds.
 */
public class ReadAddressBookToLocalTask extends AsyncTask<Void, Void, List<BeanContactLocal>> {
    private final Context context;
    private final IGetAddressBookToLocal callback;
    private final boolean fromTable;

    public ReadAddressBookToLocalTask(Context context, IGetAddressBookToLocal callback, boolean fromTable) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.fromTable = fromTable;
    }

    @Override
    protected List<BeanContactLocal> doInBackground(Void... voids) {
        DaoContactLocal dao = DaoContactLocal.getInstance(context);
        // Without the contacts permission the task returns the stored table instead of querying,
        // so a refused permission never clears earlier data.
        if (fromTable || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return dao.getAll();
        }
        List<BeanContactLocal> contacts = new ArrayList<>();
        // Gives one row per phone number, so a contact with two numbers yields two entries; only
        // the name and the number are read, which are the indexes 0 and 1 used below.
        Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    String name = c.getString(0);
                    // Email is left empty, and the head colour comes from the name, so the same
                    // name always gets the same colour.
                    contacts.add(new BeanContactLocal(name, c.getString(1), "", ThemeUtil.getRandomAvator(name)));
                }
            } finally {
                c.close();
            }
        }
        // Replaces the table even when the query found nothing, including when the cursor is null.
        dao.replaceAll(contacts);
        return contacts;
    }

    @Override
    protected void onPostExecute(List<BeanContactLocal> contacts) {
        callback.getAddressBookToTableLocal(contacts);
    }
}
