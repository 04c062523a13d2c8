/*
 * Reuses the personal contact picker and turns on its search box. Each edit rebuilds the shown
 * rows from all contacts whose name or phone contains the trimmed text, and invite reports the
 * action "search".
 */
package com.cydelix.tangmeeting.invitation.Search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.BeanInvitation;
import com.cydelix.tangmeeting.components.AppBar;
import com.cydelix.tangmeeting.invitation.Personal.PersonalActivity;

/**
 * Finds invitees among the user's contacts by name or number; invite returns the picked ones
 * (action "search").
 */
public class SearchActivity extends PersonalActivity {

    @Override
    protected void setViewsValue() {
        // The parent hides the search box, so it is made visible again after the parent's setup.
        super.setViewsValue();
        ((AppBar) findViewById(R.id.pick_app_bar)).setTitle(getString(R.string.gnet_meeting_invitation_search));
        EditText search = findViewById(R.id.pick_search);
        search.setVisibility(View.VISIBLE);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty or blank key matches every contact, because contains("") is true, which
                // restores the full list. Matching is case-sensitive, so "an" does not match
                // "Anna".
                String key = s.toString().trim();
                shown.clear();
                for (BeanInvitation item : all) {
                    String name = item.getmContact().getName();
                    String phone = item.getmContact().getPhone();
                    if ((name != null && name.contains(key)) || (phone != null && phone.contains(key))) {
                        shown.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected String getAction() {
        return "search";
    }
}
