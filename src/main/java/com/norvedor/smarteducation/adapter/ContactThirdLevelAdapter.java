/*
 * Binds a list of contacts into item_contact_thirdlevel rows and forwards row taps to the owning
 * ContactBaseActivity. Unless from is 1, each row shows a check icon drawn from the contact's
 * mSelect flag. In that case, tapping the row content asks the activity to choose the person, or
 * only shows a toast when isOrgChoose is set. Tapping the star posts the addfavourite request. On
 * success, the contact's is_collect flag and star icon are flipped and MessageObserver is
 * notified. The constructor creates one progress dialog and reads the user info once, and every
 * favourite request shares both.
 */
package com.norvedor.smarteducation.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ContactBaseActivity;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.observer.MessageObserver;
import com.norvedor.smarteducation.observer.ObserverFilter;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class ContactThirdLevelAdapter extends BaseAdapter {

    /**
     * The contacts shown, replaced by the constructor's list. After a successful favourite
     * request, is_collect is updated in place on these entities.
     */
    List<ContactUserInfo> list = new ArrayList<ContactUserInfo>();
    ContactBaseActivity context;
    /**
     * When true, a single person cannot be picked; a tap on the row content only shows a toast.
     */
    private boolean isOrgChoose;
    /**
     * A value of 1 hides the check icon and sets no click action on the row content; any other
     * value enables selection.
     */
    private int from;
    BitmapUtils bitmapUtils;
    /**
     * Progress dialog shown while a favourite request runs and dismissed in both callbacks.
     */
    Dialog dialog;
    UserInfo info;

    public ContactThirdLevelAdapter(List<ContactUserInfo> list, ContactBaseActivity context, int from, boolean isOrgChoose) {
        this.list = list;
        this.from = from;
        this.context = context;
        this.isOrgChoose = isOrgChoose;
        bitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
        dialog = DialogUtil.getprocessDialog(context, "请稍后...");
        info = AppLoader.getInstance().getmUserInfo();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Newly inflated views cache their children in a ViewHolder kept in the view's tag.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_thirdlevel, null);
            holder.keySortLayout = (LinearLayout) convertView.findViewById(R.id.layout_sortKeyLayout);
            holder.mSortKey = (TextView) convertView.findViewById(R.id.tv_sortKey);

            holder.image = (CircularImage) convertView.findViewById(R.id.img_header);
            holder.name = (TextView) convertView.findViewById(R.id.tv_contactName);
            holder.tv_department = (TextView) convertView.findViewById(R.id.tv_department);
            holder.mCheckBox = (ImageView) convertView.findViewById(R.id.chk_contactSelector);

            holder.set_favourite = (ImageView) convertView.findViewById(R.id.set_favourite);
            holder.phone_dial = (ImageView) convertView.findViewById(R.id.phone_dial);
            holder.mContactLayout = (LinearLayout) convertView.findViewById(R.id.layout_content);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();
        // sortKey is never assigned, so this always takes the first branch and hides the header
        // layout, including on recycled views.
        String sortKey = null;
        if (TextUtils.isEmpty(sortKey)) {
            holder.keySortLayout.setVisibility(View.GONE);
        }
        else {
            holder.keySortLayout.setVisibility(View.VISIBLE);
            holder.mSortKey.setText(sortKey);
        }
        if (from == 1) {
            holder.mCheckBox.setVisibility(View.GONE);
        }
        else {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            // The check icon is a plain ImageView: mSelect only picks one of two drawables. This
            // adapter never writes mSelect; it only reads it on each bind.
            if (list.get(position).mSelect)
                holder.mCheckBox.setImageResource(R.drawable.ico_checkbox_hover);
            else
                holder.mCheckBox.setImageResource(R.drawable.ico_checkbox);
            // The listener captures position and is set again on every bind, so a recycled row
            // acts on the contact it currently shows.
            holder.mContactLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isOrgChoose)
                        context.choosePerson(position);
                    else
                        ToastUtils.show(context, "已选中全部门");
                }
            });
        }
        // Tapping the avatar opens the person's detail in every mode, whatever the value of from.
        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.enterPersonDetail(position);
            }
        });
        bitmapUtils.display(holder.image, list.get(position).getAvatar());
        holder.name.setText(list.get(position).getName());
        holder.tv_department.setText(list.get(position).getDepartment());

        holder.phone_dial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.showTelepHoneMenu(context, list.get(position));
            }
        });
        // An is_collect of 0 shows the normal star; any other value shows the checked star.
        if (list.get(position).getIs_collect() == 0) {
            holder.set_favourite.setImageResource(R.drawable.contact_favourite_normal);
        }
        else {
            holder.set_favourite.setImageResource(R.drawable.contact_favourite_checked);
        }
        // A new listener is made on every bind so that it holds the current holder and position.
        holder.set_favourite.setOnClickListener(new AddSetFavouriteListener(holder, position));
        return convertView;
    }

    class ViewHolder {

        public LinearLayout keySortLayout;
        public LinearLayout mContactLayout;
        public CircularImage image;
        public TextView name;
        public TextView tv_department;
        public ImageView mCheckBox;
        public ImageView set_favourite;
        public ImageView phone_dial;
        public TextView mSortKey;
    }

    /**
     * Sends one POST to the addfavourite URL with the current user's id and the target's id and
     * name. The request is the same whether the contact is being added or removed; the reply
     * branch decides which by the current is_collect. Callers disable the star first, and both
     * callbacks dismiss the dialog and enable the star again.
     */
    private void setFavourite(final ViewHolder holder, final int position) {
        dialog.show();
        ParamUtils param = new ParamUtils();
        param.addBizParam("user_id", info.getUser_id());
        param.addBizParam("f_user_id", list.get(position).getId());
        param.addBizParam("f_user_name", list.get(position).getName());
        String url = UrlUtils.getUrl("addfavourite");
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, param.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                holder.set_favourite.setEnabled(true);
                // On a successful result, an is_collect of 0 becomes 1 with the checked star; any
                // other value becomes 0 with the normal star. A failed business result leaves the
                // flag and icon unchanged and shows the server's message.
                if (Parser.isSuccess(responseInfo)) {
                    if (list.get(position).getIs_collect() == 0) {
                        ToastUtils.showSuccess(context, "已设置为常用联系人", false);
                        holder.set_favourite.setImageResource(R.drawable.contact_favourite_checked);
                        list.get(position).setIs_collect(1);
                    }
                    else {
                        ToastUtils.show(context, "取消收藏");
                        holder.set_favourite.setImageResource(R.drawable.contact_favourite_normal);
                        list.get(position).setIs_collect(0);
                    }
                    // 通知列表界面更新
                    MessageObserver.getInstance().notifyDataChanged(list.get(position),
                            new ObserverFilter("com.huniversity.net.util.common.contact"));
                }
                else
                    ToastUtils.show(context, Parser.getMsg(responseInfo.result));
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure also leaves is_collect unchanged; only the dialog and the
                // star's enabled state are restored.
                dialog.dismiss();
                holder.set_favourite.setEnabled(true);
                ToastUtils.show(context, "网络请求失败");
            }
        });
    }

    /**
     * Click handler for the star, created on every bind with the holder and position it must
     * update.
     */
    class AddSetFavouriteListener implements View.OnClickListener {

        private ViewHolder holder;
        private int position;

        public AddSetFavouriteListener(ViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {// 添加常用联系人
            // Calls equals on the current user's id, so that id must not be null. A tap on the
            // user's own row only shows a toast. Otherwise the star is disabled until the request
            // answers, which stops repeat taps during the request.
            if (!info.getUser_id().equals(list.get(position).getId())) {
                holder.set_favourite.setEnabled(false);
                setFavourite(holder, position);
            }
            else
                ToastUtils.show(context, "不能收藏自己为常用联系人！");
        }
    }
}
