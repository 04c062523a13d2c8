/*
 * Binds contact users to list rows showing a letter header, avatar, name, department, a dial
 * button and a favourite star. The header follows the same first-pinyin-letter comparison as the
 * other contact adapter. A star click is refused for the signed-in user's own entry; otherwise it
 * disables the star and sends a POST to the addfavourite endpoint. On success the entity's
 * is_collect flag flips, the icon changes and MessageObserver is notified; on any response or
 * failure the star is enabled again.
 */
package com.norvedor.smarteducation.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.observer.MessageObserver;
import com.norvedor.smarteducation.observer.ObserverFilter;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class ContactFragmentThirdAdapter  extends BaseAdapter {
	private boolean isOrgChoose;
	/**
	 * When 1, the selection image is hidden; any other value shows it from the entity's mSelect
	 * flag.
	 */
	private int from;
	List<ContactUserInfo> list = new ArrayList<ContactUserInfo>();
	BitmapUtils bitmapUtils;
	Context context;
	UserInfo info;
	Dialog dialog;
	
	public ContactFragmentThirdAdapter(List<ContactUserInfo> list,
			Context context, int from, boolean isOrgChoose) {
		this.list = list;
		this.from = from;
		this.context = context;
		this.isOrgChoose = isOrgChoose;
		bitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
		AppLoader.getInstance();
		info = AppLoader.getmUserInfo();
		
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

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(null == convertView){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_thirdlevel, null);
			holder.keySortLayout = (LinearLayout) convertView.findViewById(R.id.layout_sortKeyLayout);
			holder.mSortKey = (TextView) convertView.findViewById(R.id.tv_sortKey);
			holder.image = (CircularImage) convertView.findViewById(R.id.img_header);
			holder.name = (TextView) convertView.findViewById(R.id.tv_contactName);
			holder.tv_department = (TextView) convertView.findViewById(R.id.tv_department);
			holder.mCheckBox = (ImageView) convertView.findViewById(R.id.chk_contactSelector);
			
			holder.set_favourite = (ImageView) convertView.findViewById(R.id.set_favourite);
			holder.phone_dial=(ImageView) convertView.findViewById(R.id.phone_dial);
			holder.mContactLayout=(LinearLayout) convertView.findViewById(R.id.layout_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		String key = null;
		if(position == 0){
			// As in the other adapter, row 0 gets an upper-cased header whenever its pinyin
			// is not null or empty.
			if (list.get(position) != null && !TextUtils.isEmpty(list.get(position).getPingyin())) {
				key = list.get(position).getPingyin().substring(0, 1).toUpperCase();
			}
		}else{
			String a = "";
			if (list.get(position) != null && !TextUtils.isEmpty(list.get(position).getPingyin())) {
				 a = list.get(position).getPingyin().substring(0, 1);
			}
			String b = "";
			if (list.get(position - 1) != null && !TextUtils.isEmpty(list.get(position - 1).getPingyin())) {
				 b = list.get(position - 1).getPingyin().substring(0, 1);
			}
			if(!a.equals(b) ){
				if (list.get(position) != null&&!TextUtils.isEmpty(list.get(position).getPingyin())) {
					key = list.get(position).getPingyin().substring(0, 1);
				}
			}
			
		}
		// isEmpty is used here rather than a null check, so an empty key also hides the header.
		if(TextUtils.isEmpty(key)){
			holder.keySortLayout.setVisibility(View.GONE);
		}else{
			holder.keySortLayout.setVisibility(View.VISIBLE);
			holder.mSortKey.setText(key);
		}
		
		if(from == 1){
			holder.mCheckBox.setVisibility(View.GONE);
		}else{
			holder.mCheckBox.setVisibility(View.VISIBLE);
			// The image is set on every bind so a recycled row does not keep the previous entity's
			// check state.
			if(list.get(position).mSelect){
				holder.mCheckBox.setImageResource(R.drawable.ico_checkbox_hover);
			}else{
				holder.mCheckBox.setImageResource(R.drawable.ico_checkbox);
			}
			
        // The empty listener makes the content layout take the click itself.
        holder.mContactLayout.setOnClickListener(new View.OnClickListener() {
	    	@Override
			public void onClick(View v) {	
			}
		});
		}
		bitmapUtils.display(holder.image, list.get(position).getAvatar());
		holder.name.setText(list.get(position).getName());
		holder.tv_department.setText(list.get(position).getDepartment());
		
		holder.phone_dial.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Opens the phone menu for this row's contact, using the position captured at bind
				// time.
				Util.showTelepHoneMenu(context, list.get(position));
			}
		});
		// 0 shows the normal star; any other value shows the checked star.
		if(list.get(position).getIs_collect() == 0){
			holder.set_favourite.setImageResource(R.drawable.contact_favourite_normal);
		}else{
			holder.set_favourite.setImageResource(R.drawable.contact_favourite_checked);
		}
		
		// A new listener is attached on every bind so the holder and position match this row.
		holder.set_favourite.setOnClickListener(new AddSetFavouriteListener(holder, position));
		return convertView;
	}
	
	/**
	 * One endpoint serves both add and remove; the state the entity has when the response arrives
	 * decides which case applies.
	 */
	private void setFavourite(final ViewHolder holder, final int position){	
		if (dialog != null) {
			dialog.show();
		}
		ParamUtils param = new ParamUtils();
		// Sends the signed-in user's id, then the contact's id and name.
		param.addBizParam("user_id", info.getUser_id());
		param.addBizParam("f_user_id", list.get(position).getId());
		param.addBizParam("f_user_name", list.get(position).getName());
		String url = UrlUtils.getUrl("addfavourite");
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, param.getRequestParams(), new  RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// Re-enabled on every response, since the click handler disabled the star to block
				// repeat requests.
				holder.set_favourite.setEnabled(true);
				if(Parser.isSuccess(responseInfo)){
					// 0 means it was not a favourite, so success marks it as one and sets 1;
					// otherwise success clears it to 0.
					if(list.get(position).getIs_collect() == 0){
						ToastUtils.showSuccess(context, "已设置为常用联系人", false);
						holder.set_favourite.setImageResource(R.drawable.contact_favourite_checked);
						list.get(position).setIs_collect(1);
					}else{
						ToastUtils.show(context, "取消收藏");
						holder.set_favourite.setImageResource(R.drawable.contact_favourite_normal);
						list.get(position).setIs_collect(0);
					}
					// Other screens listening through MessageObserver get the changed entity.
					MessageObserver.getInstance().notifyDataChanged(list.get(position), new ObserverFilter("com.huniversity.net.util.common.contact"));
				}else{
					// On a non-success reply the server's message text is shown.
					ToastUtils.show(context, Parser.getMsg(responseInfo.result));
				}
			}
				
			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog != null) {
					dialog.dismiss();
				}
				holder.set_favourite.setEnabled(true);
				ToastUtils.show(context, "网络请求失败");
			}
		});
		
	}
	
	/**
	 * Holds the row's holder and position so the request callback updates the right star and
	 * entity.
	 */
	class AddSetFavouriteListener implements View.OnClickListener {
    	
    	private ViewHolder holder;
    	private int position;
    	 public AddSetFavouriteListener(ViewHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// Ids are compared with equals, so the signed-in user's id must be non-null.
			if(!info.getUser_id().equals(list.get(position).getId())){
				holder.set_favourite.setEnabled(false);
				setFavourite(holder, position);
			}else{
				ToastUtils.show(context, "不能收藏自己为常用联系人！");
			}
		}
    }
	
	
	/**
	 * View references cached per inflated row and reused on recycling.
	 */
	class ViewHolder{
		LinearLayout keySortLayout;
		TextView mSortKey;
		CircularImage image;
		TextView name;
		TextView tv_department;
		ImageView mCheckBox;
		ImageView set_favourite,phone_dial;
		LinearLayout mContactLayout;
		
	}
	
	 
	
}
