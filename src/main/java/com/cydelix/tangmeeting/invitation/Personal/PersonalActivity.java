/*
 * Lists the user's contacts from two local tables, the ones stored from the server and the ones
 * read from the phone, and lets the user toggle each of them as an invitee in the shared
 * ContactCollection. Tapping an enabled row adds or removes that contact, then refreshes the rows
 * and the invite button's count. Invite returns RESULT_OK with an action name and the whole
 * collection as a serializable extra, then finishes. all holds every contact and shown holds the
 * rows the adapter draws; subclasses can filter shown and override getAction.
 */
package com.cydelix.tangmeeting.invitation.Personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelix.core.base.BaseActivity;
import com.cydelix.core.base.IPresenter;
import com.cydelix.db.bean.BeanContactLocal;
import com.cydelix.db.bean.BeanContactServer;
import com.cydelix.db.dao.DaoContactLocal;
import com.cydelix.db.dao.DaoContactServer;
import com.cydelix.net.http.resp.bean.ContactData;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.BeanInvitation;
import com.cydelix.tangmeeting.components.AppBar;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.invitation.InvitationAdapter;
import com.cydelix.tangmeeting.invitation.Util.ThemeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's own contacts (kept on the server and read from the phone) to pick invitees from;
 * invite returns them (action "personal").
 */
public class PersonalActivity extends BaseActivity {
    /**
     * Every contact, loaded once in initData and not changed afterwards, so a filter can rebuild
     * shown from it.
     */
    protected final List<BeanInvitation> all = new ArrayList<>();
    /**
     * Rows the adapter draws; it starts as a copy of all and is refilled in place by filters,
     * because the field is final.
     */
    protected final List<BeanInvitation> shown = new ArrayList<>();
    protected InvitationAdapter adapter;
    protected TextView invite;
    protected ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnet_activity_contact_pick);
        initData();
        getViews();
        setViewsValue();
        setListeners();
    }

    @Override
    protected void initData() {
        for (BeanContactServer c : DaoContactServer.getInstance(this).getAll()) {
            all.add(new BeanInvitation(2, null, new ContactData(c.getContactId(), c.getName(), c.getPhone(), c.getEmail(), c.getAvatar())));
        }
        for (BeanContactLocal c : DaoContactLocal.getInstance(this).getAll()) {
            // Phone contacts have no user id, so they get "0".
            all.add(new BeanInvitation(2, null, new ContactData("0", c.getName(), c.getPhone(), c.getEmail(), c.getAvatar())));
        }
        shown.addAll(all);
    }

    @Override
    protected void getViews() {
        list = findViewById(R.id.pick_list);
        invite = findViewById(R.id.pick_invite);
    }

    @Override
    protected void setViewsValue() {
        ((AppBar) findViewById(R.id.pick_app_bar)).setTitle(getString(R.string.gnet_meeting_invitation_personal));
        // The search box is hidden here; SearchActivity shows it again after calling this method.
        findViewById(R.id.pick_search).setVisibility(View.GONE);
        adapter = new InvitationAdapter(this, shown);
        list.setAdapter(adapter);
        ThemeUtil.controlInvitation(invite);
    }

    @Override
    protected void setListeners() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose view is disabled are ignored; which rows are disabled is decided by
                // the adapter.
                if (view.isEnabled()) {
                    // A new BeanCollection is built on each tap, so for the toggle to work the
                    // collection has to match contacts by their contents, not by object identity.
                    BeanCollection contact = new BeanCollection(shown.get(position).getmContact());
                    if (ContactCollection.getInstance().haveContact(contact)) {
                        ContactCollection.getInstance().removeContact(contact);
                    } else {
                        ContactCollection.getInstance().addContact(contact);
                    }
                    adapter.notifyDataSetChanged();
                    ThemeUtil.controlInvitation(invite);
                }
            }
        });
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("action", getAction());
                // The collection's list is cast to Serializable, so it has to be a serializable
                // list type such as ArrayList.
                intent.putExtra("contracts", (Serializable) ContactCollection.getInstance().getContacts());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    protected String getAction() {
        return "personal";
    }

    @Override
    protected int getMode() {
        return 1;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }
}
