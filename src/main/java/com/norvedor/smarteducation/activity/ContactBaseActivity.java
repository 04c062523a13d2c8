/*
 * Base activity for the contact screens. While it is alive it listens on the shared
 * MessageObserver for contact updates. It also provides no-op hooks (detail, choose, restore,
 * update) that subclasses override and their lists call, and it checks, confirms and returns a
 * choice. A confirmed choice goes back as the select_contact extra with RESULT_OK. A cancelled one
 * is undone through restoreData with the first chosen id.
 */
package com.norvedor.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.observer.MessageObserver;
import com.norvedor.smarteducation.observer.Observer;
import com.norvedor.smarteducation.observer.ObserverFilter;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.dialog.KXDialog;

import java.io.Serializable;
import java.util.List;

/**
 * Base of the contact-list screens (the activity side of ContactBaseFragment): hears contact
 * changes, offers the hooks that its lists call, and returns a confirmed choice to the caller.
 */
public abstract class ContactBaseActivity extends BaseActivity {
	/** The filter that ContactDetailActivity notifies with after a favourite toggle. */
	private static final String CONTACT_FILTER = "com.huniversity.net.util.common.contact";

	/**
	 * Receives the changed contact from notifyChanged. A null argument is ignored; anything else
	 * is cast to ContactUserInfo and handed to updateUserInfo, which subclasses override.
	 */
	private final Observer observer = new Observer() {
		@Override
		public void notifyChanged(Object arg) {
			ContactUserInfo info = (ContactUserInfo) arg;
			if (info != null) {
				updateUserInfo(info);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered under CONTACT_FILTER. onDestroy removes this same observer instance, so the
		// singleton no longer holds the finished activity.
		MessageObserver.getInstance().registerObserver(observer, new ObserverFilter(CONTACT_FILTER));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageObserver.getInstance().unregisterObserver(observer);
	}

	public void enterPersonDetail(int position) {
	}

	public void updateUserInfo(ContactUserInfo contactUserInfo) {
	}

	public void choosePerson(int position) {
	}

	/** Cancelling a choice: the first chosen contact's id. */
	public void restoreData(String userid) {
	}

	/** Takes the person with this id out of a chosen list. */
	protected static void unchoose(List<ContactUserInfo> chosen, String id) {
		// Walks from the end so that removing an item doesn't shift entries not yet checked. Every
		// entry with the id is removed, not just the first.
		for (int i = chosen.size() - 1; i >= 0; i--) {
			if (id.equals(chosen.get(i).getId())) {
				chosen.remove(i);
			}
		}
	}

	/** Asks to confirm the choice; yes returns it to the caller under "select_contact". */
	public void showSuredialog(final List<ContactUserInfo> mChoose) {
		// A null or empty list shows nothing, so the get(0) calls below always have an element.
		if (mChoose == null || mChoose.size() == 0) {
			return;
		}
		final KXDialog dialog = new KXDialog(this);
		// Not cancellable, so only the two buttons close it and one of the two paths always runs.
		dialog.setCancelable(false);
		dialog.setMessage("您确定添加" + mChoose.get(0).getName() + "吗？");
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("select_contact", (Serializable) mChoose);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only the first contact's id is undone, which matches the single name shown in
				// the message.
				restoreData(mChoose.get(0).getId());
			}
		});
		dialog.show();
	}

	public void enterContactsDetail(ContactUserInfo info) {
		Intent intent = new Intent();
		intent.setClass(this, ContactDetailActivity.class);
		intent.putExtra("account", info);
		startActivity(intent);
	}

	/**
	 * True when a toast was shown and the contact may not be chosen: oneself (type 2) or the
	 * approval's applicant as the next approver.
	 */
	public boolean showChooseToast(int type, ContactUserInfo userInfo) {
		UserInfo info = AppLoader.getmUserInfo();
		if (type == 2 && info.getUser_id().equals(userInfo.getId())) {
			ToastUtils.show(this, "不能选择自己");
			return true;
		} else if (!TextUtils.isEmpty(AppLoader.approve_sender_id) && AppLoader.approve_sender_id.equals(userInfo.getId())) {
			ToastUtils.show(this, "不能选择审批发起人为下一个审批人");
			return true;
		}
		return false;
	}
}
