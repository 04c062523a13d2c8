/*
 * Base fragment for contact lists that keeps contacts in step with changes broadcast elsewhere and
 * handles picking contacts. In onCreate it registers an observer on a fixed contact filter; each
 * non-null ContactUserInfo it receives goes to updateUserInfo, and onDestroy unregisters it.
 * Subclasses get empty hooks to override, plus a confirmation dialog that either returns the
 * chosen list to the host activity or hands the first contact's id to restoreData.
 */
package com.norvedor.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.frament.BaseFragment;
import com.norvedor.smarteducation.observer.MessageObserver;
import com.norvedor.smarteducation.observer.Observer;
import com.norvedor.smarteducation.observer.ObserverFilter;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.dialog.KXDialog;

import java.io.Serializable;
import java.util.List;

public abstract class ContactBaseFragment extends BaseFragment{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same filter string is used by ContactDetailActivity when it posts a changed
		// favourite state, so that post reaches this observer.
		MessageObserver.getInstance().registerObserver(observer, new ObserverFilter("com.huniversity.net.util.common.contact"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MessageObserver.getInstance().unregisterObserver(observer);
	}
	Observer observer = new Observer() {
		
		@Override
		public void notifyChanged(Object arg) {
			// The cast assumes only ContactUserInfo objects are posted on this filter.
			ContactUserInfo mContactInfo = (ContactUserInfo) arg;
			if(mContactInfo!=null)
			{
				updateUserInfo(mContactInfo);
			}
			
		}
	};
	
	public void enterPersonDetail(int position)
	{
		
	}
	
	public void updateUserInfo(ContactUserInfo contactUserInfo)
	{
		
	}
	
	public void choosePerson(int position)
	{
		
	}
	/**
	 * Does nothing for a null or empty list; otherwise only the first contact's name appears in
	 * the prompt.
	 */
	public void showSuredialog(final List<ContactUserInfo> mChoose)
	{
		if(mChoose == null || mChoose.size() == 0)
		{
			return;
		}
		final KXDialog dialog=new KXDialog(getActivity());
		// Not cancelable, so the dialog closes only through one of its two buttons.
		dialog.setCancelable(false);
		dialog.setMessage("您确定添加"+mChoose.get(0).getName()+"吗？");
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onChooseBack(mChoose);

			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Cancelling passes the first contact's id to restoreData.
				restoreData(mChoose.get(0).getId());
			}
		});
		dialog.show();
	}
	
	private void onChooseBack(List<ContactUserInfo> mChoose){
		if(mChoose.size()>0)
		{
			Intent intent=new Intent();
			// The list object itself goes into the extra, so it must be a Serializable
			// implementation such as ArrayList. The activity's result is set here, but the
			// activity is not finished.
			intent.putExtra("select_contact", (Serializable)mChoose);
			getActivity().setResult(getActivity().RESULT_OK, intent);
		}
    
    }
	public void restoreData(String userid)
	{
		
	}
	public void enterContactsDetail(ContactUserInfo info)
	{
        //个人详情
    	Intent intent = new Intent();
		intent.setClass(getActivity(), ContactDetailActivity.class);
		intent.putExtra("account",info);
		startActivity(intent);
	}
	
    /**
     * Returns true when the contact may not be chosen, after showing a toast with the reason, and
     * false when the choice is allowed. For example, with type 2 and the contact's id equal to the
     * logged-in user's id, it returns true; with any other type, the self check is skipped.
     */
    public boolean showChooseToast(int type,ContactUserInfo userInfo)
    {
    	boolean result = true;
       AppLoader.getInstance();
       UserInfo info = AppLoader.getmUserInfo();
  	 if(type == 2&&info.getUser_id().equals(userInfo.getId()))
  	{
  		ToastUtils.show(getActivity(), "不能选择自己");
  	}
    	else if (!TextUtils.isEmpty(AppLoader.approve_sender_id)&&AppLoader.approve_sender_id.equals(userInfo.getId())) {
		
    		ToastUtils.show(getActivity(), "不能选择审批发起人为下一个审批人");
		}
    	
    	else
    	{
    		result = false;
		}
    	
    	return result;
    }
}
