/*
 * Replaces the stored server contacts with the given list on a background thread, then hands the
 * stored list to the callback on the main thread.
 */
package com.cydelix.tangmeeting.invitation.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.cydelix.db.bean.BeanContactServer;
import com.cydelix.db.dao.DaoContactServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the contacts the server sent into the contact_server table off the main thread.
 */
public class GetAddressBookToServerTask extends AsyncTask<Void, Void, List<BeanContactServer>> {
    private final Context context;
    private final IGetAddressBookToServer callback;
    private final List<BeanContactServer> contacts;

    public GetAddressBookToServerTask(Context context, IGetAddressBookToServer callback, List<BeanContactServer> contacts) {
        // Keeps only the application context, so the task holds no reference to a finished or
        // destroyed activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.contacts = contacts;
    }

    @Override
    protected List<BeanContactServer> doInBackground(Void... voids) {
        // The table is written from a copy of the caller's list, and that copy is also what the
        // callback receives.
        List<BeanContactServer> copy = new ArrayList<>(contacts);
        DaoContactServer.getInstance(context).replaceAll(copy);
        return copy;
    }

    @Override
    protected void onPostExecute(List<BeanContactServer> stored) {
        callback.getAddressBookToTableServer(stored);
    }
}
