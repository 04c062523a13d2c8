/*
 * Fills a ListView from a flat list of BeanInvitation rows. Each row is either a node header (type
 * 1) or a contact (type 2), and both kinds share one inflated layout whose node and contact
 * sections are switched by visibility. Contact rows check the shared ContactCollection singleton
 * to pick their check-mark image, so the ticks follow whatever the activity seeded there.
 * updateListView swaps in a new backing list and redraws, and rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.cydelix.tangmeeting.invitation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.net.http.resp.bean.ContactData;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.BeanInvitation;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.invitation.Util.ThemeUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class InvitationAdapter extends BaseAdapter {

    /**
     * getCount, getItem and getView read this list directly, so it must not be null.
     */
    private List<BeanInvitation> list = null;
    private Context mContext;

    public InvitationAdapter(Context mContext, List<BeanInvitation> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<BeanInvitation> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change when updateListView reorders the data.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // There is one view type: both row kinds use the same layout and differ only in which
        // section is visible.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {

        return super.getViewTypeCount();
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder viewHolder = null;
        final BeanInvitation contact = list.get(position);

        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so layout params on the item XML root are not applied
            // against the ListView.
            view = LayoutInflater.from(mContext).inflate(R.layout.gnet_layout_invitation_item, null);
            viewHolder.rl_node = (RelativeLayout) view.findViewById(R.id.rl_node);
            viewHolder.tv_node = (TextView) view.findViewById(R.id.tv_node);

            viewHolder.rl_contact = (RelativeLayout) view.findViewById(R.id.rl_contact);
            viewHolder.image_select = (ImageView) view.findViewById(R.id.image_select);
            viewHolder.tv_head = (TextView) view.findViewById(R.id.tv_head);
            viewHolder.tv_contact = (TextView) view.findViewById(R.id.tv_contact);

            viewHolder.lineView = view.findViewById(R.id.id_line_split_color_view);
            viewHolder.vDevide = view.findViewById(R.id.vDevide);
            // The holder is cached in the tag so recycled views skip the findViewById lookups.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both branches set every visibility and the enabled state, because a recycled view may
        // come from the other row kind; a type other than 1 or 2 leaves the recycled row as it
        // was.
        if (contact.getType() == 1) {
            viewHolder.rl_node.setVisibility(View.VISIBLE);
            viewHolder.rl_contact.setVisibility(View.GONE);
            viewHolder.vDevide.setVisibility(View.GONE);
            viewHolder.tv_node.setText(contact.getmNode().getName());
            view.setEnabled(true);
        } else if (contact.getType() == 2) {
            viewHolder.rl_node.setVisibility(View.GONE);
            viewHolder.rl_contact.setVisibility(View.VISIBLE);
            viewHolder.vDevide.setVisibility(View.VISIBLE);

            final ContactData contactData = contact.getmContact();
            // A new wrapper is built on every bind and used only as the lookup key for
            // haveContact.
            BeanCollection beanCollection = new BeanCollection(contactData);
            // A contact with an empty or null phone is drawn disabled with the disabled check
            // image, whatever the collection holds.
            if (TextUtils.isEmpty(contact.getmContact().getPhone())) {
                view.setEnabled(false);
                viewHolder.image_select.setImageResource(R.drawable.gnet_check_bg_enable);
            } else {
                view.setEnabled(true);
                if (ContactCollection.getInstance().haveContact(beanCollection)) {
                    viewHolder.image_select.setImageResource(R.drawable.gnet_check_bg_f);
                } else {
                    viewHolder.image_select.setImageResource(R.drawable.gnet_check_bg_n);
                }
            }
            String name = contact.getmContact().getName();
            viewHolder.tv_contact.setText(name);
            if (StringUtils.isNotBlank(name)) {
                // Takes the last two characters, e.g. "ABCDE" gives indexes 3 to 5, "DE"; for a
                // one-character name the start is -1, which commons-lang counts from the end as 0,
                // so the whole name is shown.
                String alais = StringUtils.substring(name, name.length() - 2, name.length());
                viewHolder.tv_head.setText(alais);
                ThemeUtil.setHeadImage(contactData.getAvatar(), viewHolder.tv_head);
            }
        }
        // The bottom line is shown only on the last row, and is reset on every bind so recycled
        // views do not keep it.
        viewHolder.lineView.setVisibility(position == list.size() - 1 ? View.VISIBLE : View.GONE);
        return view;
    }

    static final class ViewHolder {
        RelativeLayout rl_node, rl_contact;
        ImageView image_select;
        TextView tv_node, tv_head, tv_contact;
        View vDevide, lineView;
    }
}
