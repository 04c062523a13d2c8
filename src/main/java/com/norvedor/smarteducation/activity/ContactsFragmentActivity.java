/*
 * Runs a contacts screen with two tabs, common and department contacts, which are fragments inside
 * fl_contact_container, plus a search overlay that loads matching users page by page over HTTP.
 * The intent extras set the mode: "contacts_from" 1 means browsing, where a tap opens details; any
 * other value means picking, where taps toggle people in mChoose. "executer_type" and "play_type"
 * decide how the picked people are confirmed. restoreData, choosePerson and updateUserInfo pass
 * each event to whichever tab is showing, judged by mCommonContacts.isHidden(). Search replies
 * mark every result whose id is already in mChoose, and each confirm path returns mChoose and
 * contacts with result code -1.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.ContactSearchAdapter;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserData;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.frament.BaseFragment;
import com.norvedor.smarteducation.frament.DepartmentContacts;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.KeyBoardUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 描述:通讯录 Fragment版本
 */
@ContentView(R.layout.activity_contacts)
public class ContactsFragmentActivity extends ContactBaseActivity {
    @ViewInject(R.id.ev_search)
    private EditText mevSearch;
    @ViewInject(R.id.iv_contact_back)
    private ImageView mImgBack;
    @ViewInject(R.id.iv_operate)
    private ImageView mOperate;
    @ViewInject(R.id.layout_search)
    private RelativeLayout mSearchLayout;
    @ViewInject(R.id.searchlist)
    private XListView mSearchlistView;

    @ViewInject(R.id.tv_contacts_sure)
    private TextView mSureTextView;
    @ViewInject(R.id.tv_search_cancel)
    private TextView mSearchCancel;
    private ContactSearchAdapter mSearchAdapter = null;
    private List<ContactUserInfo> mSearchList = new ArrayList<ContactUserInfo>();
    /**
     * People picked so far, returned as "select_contact". It is seeded from the "choose_list"
     * extra, and search taps add or remove entries by id, keeping each id at most once.
     */
    public List<ContactUserInfo> mChoose = new ArrayList<ContactUserInfo>();
    /**
     * Seeded from the "organize" extra and handed back unchanged under the same key by each
     * confirm path in this class.
     */
    public List<Contact> contacts = new ArrayList<Contact>();
    /**
     * From "contacts_from". 1 selects browse mode: the operate icon shows and tapping a search
     * result opens its details instead of toggling it.
     */
    private int mfrom;
    @ViewInject(R.id.common_use)
    private TextView common_use;
    @ViewInject(R.id.partment)
    private TextView partment;
    @ViewInject(R.id.common_use_img)
    private ImageView common_use_img;
    @ViewInject(R.id.partment_img)
    private ImageView partment_img;
    @ViewInject(R.id.bottom_view1)
    private View bottom_view1;
    @ViewInject(R.id.bottom_view2)
    private View bottom_view2;

    // 通用通讯录
    private com.norvedor.smarteducation.frament.CommonContacts mCommonContacts;
    // 部门通讯录
    private DepartmentContacts mDepartmentContacts;
    private FragmentManager fm;
    UserInfo info;
    @ViewInject(R.id.layout1)
    private RelativeLayout relayout;
    /**
     * From "executer_type". 1 or 3 show the confirm text, 2 opens showSuredialog after every
     * search toggle, and the value is passed to showChooseToast.
     */
    private int type;
    
	/**
	 * From "play_type", -1 when absent. 2 makes the confirm text hand the result to the common tab
	 * instead of returning an intent.
	 */
	private int contactType;
    // 提示对话框
    private Dialog netDialog;
    // search
    @ViewInject(R.id.search_layout)
    private RelativeLayout search_layout;
    @ViewInject(R.id.bottom_layout)
    private LinearLayout bottom_layout;
    /**
     * Next page to request. It is reset to 1 for each new search and advanced only when a reply
     * reports another page.
     */
    private int search_page = 1;
    /**
     * code and depth go unchanged into every search URL.
     */
    private String code = "001";
    private int depth = 1;
    private String searchContent = "";
    @ViewInject(R.id.sure)
    private TextView sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        mfrom = getIntent().getIntExtra("contacts_from", 0);
        mSureTextView.setVisibility((mfrom == 1) ? View.GONE : View.VISIBLE);
        mOperate.setVisibility(mfrom == 1 ? View.VISIBLE : View.GONE);
        mOperate.setImageResource(R.drawable.workbench_setting);
        type = getIntent().getIntExtra("executer_type", 0);
     		contactType = getIntent().getIntExtra("play_type", -1);
        // This replaces the visibility set from mfrom above, so the confirm text shows only for
        // executer_type 1 or 3, whatever contacts_from is.
        mSureTextView.setVisibility(type == 1 ? View.VISIBLE
                : type == 3 ? View.VISIBLE : View.GONE);
        // The extra is null when the caller sends none, so an empty list is put in its place and
        // the later size() loops and add() calls keep working.
        mChoose = (List<ContactUserInfo>) getIntent().getSerializableExtra(
                "choose_list");
        if(mChoose == null){
            mChoose = new ArrayList<ContactUserInfo>();
        }
        contacts = (List<Contact>) getIntent().getSerializableExtra("organize");
        if(contacts == null){
            contacts = new ArrayList<Contact>();
        }
        // Built once here; the failure callback shows it only if it is not already showing, so
        // repeated failures don't stack dialogs.
        netDialog = DialogUtil.showNetworkErrorDialog(this,
                R.string.network_error_title);
        // ///////////////搜索结果////////////////////
        mSearchAdapter = new ContactSearchAdapter(mSearchList, this,
                3, mfrom);
        mSearchlistView.setAdapter(mSearchAdapter);
        // 是否启用上拉加载更多
        mSearchlistView.setPullLoadEnable(false);
        mSearchlistView.setPullRefreshEnable(false);
        mSearchlistView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Reads the field again and asks for search_page, which the previous reply set to
                // the page after the one it loaded.
                String newSearchText = mevSearch.getText().toString().trim();
                if (TextUtils.isEmpty(newSearchText)) {
                    ToastUtils
                            .show(ContactsFragmentActivity.this, "搜索内容不能为空");
                } else {
                    getSearchUserInfo(search_page, newSearchText);
                }
            }
        });

        // 默认通用通讯录
        common_use.setTextColor(Color.parseColor(getResources().getString(
                R.color.title_bg)));
        common_use_img.setImageResource(R.drawable.common_use_checked);
        partment.setTextColor(Color.parseColor(getResources().getString(
                R.color.gray_text)));
        partment_img.setImageResource(R.drawable.department);
        bottom_view1.setBackgroundColor(getResources().getColor(
                R.color.title_bg));
        bottom_view2.setBackgroundColor(getResources().getColor(R.color.white));
        // The common tab is created and shown first, so mCommonContacts is non-null for the rest
        // of the activity's life. The routing methods rely on that.
        fm = getSupportFragmentManager();
        if (mCommonContacts == null) {
            mCommonContacts = new com.norvedor.smarteducation.frament.CommonContacts();
        }
        showFragment(mCommonContacts);
        info = AppLoader.getInstance().getmUserInfo();
        // Every non-empty change starts a fresh page-1 search, and replies for older text are
        // dropped in onSuccess. Clearing the field sends nothing and leaves the list as it was,
        // and text of only spaces clears the list without a request.
        mevSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (!TextUtils.isEmpty(s)) {
                    mSearchList.clear();
                    mSearchAdapter.notifyDataSetChanged();
                    String newSearchText = mevSearch.getText().toString()
                            .trim();
                    if (!TextUtils.isEmpty(newSearchText)) {
                        searchContent = newSearchText;
                        search_page = 1;
                        getSearchUserInfo(search_page, newSearchText);

                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    // 通用通讯录
    @OnClick(R.id.common_relayout)
    private void onCommonClick(View view) {
        // 通用通讯录
        common_use.setTextColor(Color.parseColor(getResources().getString(
                R.color.title_bg)));
        common_use_img.setImageResource(R.drawable.common_use_checked);
        partment.setTextColor(Color.parseColor(getResources().getString(
                R.color.gray_text)));
        partment_img.setImageResource(R.drawable.department);
        bottom_view1.setBackgroundColor(getResources().getColor(
                R.color.title_bg));
        bottom_view2.setBackgroundColor(getResources().getColor(R.color.white));
        if (mCommonContacts == null) {
            mCommonContacts = new com.norvedor.smarteducation.frament.CommonContacts();
        }
        showFragment(mCommonContacts);
    }
    @Override
    public void restoreData(String id) {
    	// Removing a person drops only that entry from mChoose. It also clears the
    	// person's mark in the search results, then passes the id to whichever tab is showing.
    	super.restoreData(id);
    	if(mChoose!=null){
    		unchoose(mChoose, id);
    	}
    	if(mSearchList.size()!=0){
    		for(ContactUserInfo user:mSearchList){
    			if(id.equals(user.getId())){
    				user.mSelect=false;
    				break;
    			}
    		}    
    		mSearchAdapter.notifyDataSetChanged();
    	}
    	
    	
    	// A hidden common tab means the department tab was opened through onPartmentClick, which
    	// creates mDepartmentContacts before showing it, so this call has a target.
    	if(mCommonContacts!=null){
    		if(mCommonContacts.isHidden()){
    			mDepartmentContacts.restoreData(id);
    		}else{
    			mCommonContacts.restoreData(id);
    		}
    	}
	}

    // 按部门通讯录
    @OnClick(R.id.partment_relayout)
    private void onPartmentClick(View view) {
        // 部门通讯录
        partment.setTextColor(Color.parseColor(getResources().getString(
                R.color.title_bg)));
        partment_img.setImageResource(R.drawable.department_checked);
        common_use.setTextColor(Color.parseColor(getResources().getString(
                R.color.gray_text)));
        common_use_img.setImageResource(R.drawable.common_use);
        bottom_view1.setBackgroundColor(getResources().getColor(R.color.white));
        bottom_view2.setBackgroundColor(getResources().getColor(
                R.color.title_bg));
        if (mDepartmentContacts == null) {
            mDepartmentContacts = new DepartmentContacts();
        }
        showFragment(mDepartmentContacts);
    }

    /**
     * Does nothing if the fragment is already visible. A fragment that was added earlier is shown
     * again if hidden, and every other fragment is hidden in the same transaction. A new fragment
     * is added to fl_contact_container after hiding all the others, so only one tab is ever on
     * screen.
     */
    private void showFragment(BaseFragment fragment) {
        if (!fragment.isVisible()) {
            List<Fragment> list_fragment = fm.getFragments();
            FragmentTransaction mFragmentTransation = fm.beginTransaction();
            if (list_fragment != null && list_fragment.contains(fragment)) {
                for (Fragment temp : list_fragment) {
                    if (temp.equals(fragment) && temp.isHidden()) {
                        // 显示
                        mFragmentTransation.show(temp);
                    } else {
                        // 隐藏
                        mFragmentTransation.hide(temp);
                    }
                }
                mFragmentTransation.commit();
            } else {
                if (list_fragment != null && list_fragment.size() > 0) {
                    for (Fragment temp : list_fragment) {
                        mFragmentTransation.hide(temp);
                    }
                }
                mFragmentTransation.add(R.id.fl_contact_container, fragment);
                mFragmentTransation.commit();
            }
        }
    }

    @OnClick(R.id.iv_contact_back)
    private void setBackClick(View view) {
        // While the search overlay is up, back closes it and brings back the tabs. Otherwise it
        // leaves the screen. setText("") fires the text watcher, but empty text sends no request.
        if (mSearchLayout.isShown()) {
            search_layout.setVisibility(View.VISIBLE);
            bottom_layout.setVisibility(View.VISIBLE);
            mevSearch.setText("");
            mSearchLayout.setVisibility(View.GONE);
            mSearchlistView.setVisibility(View.GONE);
            sure.setVisibility(View.GONE);
            mSearchList.clear();
            mSearchAdapter.notifyDataSetChanged();
            search_page = 1;
            KeyBoardUtils.closeKeybord(mevSearch, this);

        } else {
            finish();
        }
    }
    /**
     * Runs the same search as the keyboard's search action.
     */
    @OnClick(R.id.tv_search_cancel)
    private void onCancelClick(View view) {
    	searchAction();
    }

    @OnClick(R.id.img_addfriend)
    private void onSearchClick(View view) {
        search_layout.setVisibility(View.GONE);
        bottom_layout.setVisibility(View.GONE);
        mSearchlistView.setVisibility(View.VISIBLE);
        mSearchLayout.setVisibility(View.VISIBLE);
        KeyBoardUtils.openKeybord(mevSearch, this);
        mevSearch.setFocusable(true);
        mevSearch.setFocusableInTouchMode(true);
        mevSearch.requestFocus();

        // The listener is set again each time the overlay opens. List positions are one ahead of
        // mSearchList, so tapping position 3 acts on mSearchList.get(2).
        mSearchlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if(mSearchList.size()==0) {
					return;
				}
                if (mfrom == 1) {
                    enterContactsDetail(mSearchList.get((int) (position - 1)));
                } else {
                	if(position<1) {
						return;
					}else{
						// 返回结果
						if (showChooseToast(type, mSearchList.get((int) (position - 1)))) {
						}else{
							// Deselecting removes the first mChoose entry with the same id.
							// Selecting builds a set of the chosen ids and appends the person only
							// if the id is new, so repeated taps never duplicate an entry.
							if (mSearchList.get((int) (position - 1)).mSelect) {
								// 消除选中
								mSearchList.get((int) (position - 1)).mSelect = false;
								for (int i = 0; i < mChoose.size(); i++) {
									if (mSearchList.get((int) (position - 1)).getId()
											.equals(mChoose.get(i).getId())) {
										mChoose.remove(i);
										break;
									}
								}
							} else {
								mSearchList.get((int) (position - 1)).mSelect = true;
								Set<String> mSet = new HashSet<String>();
								for (ContactUserInfo user : mChoose) {
									mSet.add(user.getId());
								}
								if (mSet.add(mSearchList.get((int) (position - 1)).getId()) == true) {
									mChoose.add(mSearchList.get((int) (position - 1)));
								}
							}
							// Mirrors the new state into the common tab so its rows agree with the
							// search list.
							if (mCommonContacts != null) {
								mCommonContacts.updateChooseState(mSearchList
										.get((int) (position - 1)));
							}
							if (type == 2) {
								showSuredialog(mChoose);
							}
							mSearchAdapter.notifyDataSetChanged();
						}
							
						}
                }
            }
        });
        mevSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    //处理事件
                	searchAction();
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Clears the shown results before checking the text, so an empty field leaves a blank list and
     * a toast. A valid search disables the cancel text until the reply or failure callback turns
     * it back on, which blocks repeat taps while a request is pending.
     */
    private void searchAction() {
    	mSearchList.clear();
    	mSearchAdapter.notifyDataSetChanged();
		String newSearchText = mevSearch.getText().toString()
				.trim();
		if (TextUtils.isEmpty(newSearchText)) {
			ToastUtils
					.show(ContactsFragmentActivity.this, "搜索内容不能为空");
		} else {
			mSearchCancel.setEnabled(false);
			KeyBoardUtils.closeKeybord(mevSearch, this);
			// A new search starts again from the first page.
			search_page = 1;
			getSearchUserInfo(search_page, newSearchText);
		}
	}

	/**
	 * With play_type 2 the common tab produces the result itself before the screen closes.
	 * Otherwise mChoose and contacts go back as extras with code -1, which is RESULT_OK.
	 */
	@OnClick(R.id.tv_contacts_sure)
    private void onSureClick(View view) {
    	if(contactType==2){
    	mCommonContacts.contactsFragmentResult();
            finish();
		}else{
		Intent intent = new Intent();
		intent.putExtra("select_contact", (Serializable) mChoose);
		intent.putExtra("organize",(Serializable) contacts);
		// 返回结果
		setResult(-1, intent);
		 finish();
		}
	
    }
    /**
     * Returns the selection the same way, without the play_type check.
     */
    @OnClick(R.id.operate_bottom)
	private void onConfirmClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("select_contact", (Serializable) mChoose);
		intent.putExtra("organize",(Serializable) contacts);
		// 返回结果
		setResult(-1, intent);
		 finish();
	}

	// 管理联系人
	@OnClick(R.id.iv_operate)
	private void onOperateClick(View view) {
		// Safe to call without a null check because onCreate always creates the common tab.
		mCommonContacts.manageContacts();
	}

	/**
	 * 查看联系人详情
	 */
	@Override
	public void enterPersonDetail(int position) {
		// Here position indexes mSearchList directly, with no one-row offset, whenever the search
		// overlay is showing.
		if (mSearchLayout.isShown()) {
			enterContactsDetail(mSearchList.get(position));
		} else {
			if (mCommonContacts != null) {
				mCommonContacts.enterPersonDetail(position);
			}
		}
	}

	@Override
	public void updateUserInfo(ContactUserInfo contactUserInfo) {
		// Copies the collect flag and selection of the search row with the same id. Only the first
		// match is updated, and then the common tab gets the same update.
		for (int i = 0; i < mSearchList.size(); i++) {
			if (contactUserInfo.getId().equals(mSearchList.get(i).getId())) {
				mSearchList.get(i).setIs_collect(contactUserInfo.getIs_collect());
				mSearchList.get(i).mSelect = contactUserInfo.mSelect;
				break;
			}
		}
		if(mCommonContacts!=null){
			mCommonContacts.updateUserInfo(contactUserInfo);
		}
	}

	@Override
	public void choosePerson(final int position) {
		// Chooses the target the same way as restoreData: the department tab when the common tab
		// is hidden.
		if (mCommonContacts != null) {
			if (mCommonContacts.isHidden()) {
				mDepartmentContacts.choosePerson(position);
			} else {
				mCommonContacts.choosePerson(position);
			}
		}
	}
    public void chooseOrganzation(int position){
    	if(mDepartmentContacts!=null){
    		mDepartmentContacts.chooseOrganzation(position);
    	}
    }
    /**
     * Requests one page of 30 matches for keywords within code and depth for the current user,
     * with "&only=false" added to the URL. The reply either replaces or extends mSearchList.
     */
    private void getSearchUserInfo(final int index, final String keywords) {
		String url = UrlUtils.getUrl("getcontactlistsearch",
				index, 30, code, depth, keywords,
				info.getUser_id()) + "&only=false";
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
				new ParamUtils().getBaseRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Re-enabled before parsing, so the cancel text works again even when the
						// reply reports failure.
						mSearchCancel.setEnabled(true);
						if (Parser.isSuccess(responseInfo)) {
							ContactUserData searchdata = Parser.toDataEntity(
									responseInfo, ContactUserData.class);
							// Results are appended, so loaded pages pile up in order. A first page
							// replaces the list, and a response for text no longer in the field is dropped.
							if (!keywords.equals(mevSearch.getText().toString().trim())) {
								return;
							}
							// Page 1 replaces the list and later pages append. For example, two
							// full pages give 60 rows.
							if (index == 1) {
								mSearchList.clear();
							}
							mSearchList.addAll(searchdata.getList());
							// The size is checked after appending, so the toast can only appear
							// when page 1 comes back empty.
							if (mSearchList.size() == 0) {
								ToastUtils.show(ContactsFragmentActivity.this,
										"没有搜索到相关联系人");
							}
							// Compares every chosen id with every result, so people picked earlier
							// or in the tabs show as selected in the new results.
							for (int i = 0; i < mChoose.size(); i++) {
								for(int j=0;j<mSearchList.size();j++){
									if(mChoose.get(i).getId().equals(mSearchList.get(j).getId())){
										mSearchList.get(j).mSelect = true;
									}
								}
							}
							mSearchlistView.requestLayout();
							mSearchAdapter.notifyDataSetChanged();
							// In pick mode the sure button appears only when there is something to
							// pick.
							if(mfrom!=1){
								if (mSearchList.size() == 0) {
									sure.setVisibility(View.GONE);
								}else{
									sure.setVisibility(View.VISIBLE);
								}
							}
	                    	
							
							// has_next_page > 0 turns on load-more and stores index + 1; after
							// page 1 the next pull asks for page 2. Otherwise search_page keeps
							// its value and load-more goes off.
							if (searchdata.getHas_next_page() > 0) {
								mSearchlistView.setPullLoadEnable(true);
								search_page = index + 1;
							} else {
								mSearchlistView.setPullLoadEnable(false);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Re-enabled here as well, so a failed request never leaves the cancel
						// text disabled.
						mSearchCancel.setEnabled(true);
						if (netDialog != null && netDialog.isShowing() == false) {
							netDialog.show();
						}
					}
				});
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A confirmed result for request 32 is passed straight on to this screen's caller. The
    	// child's selection is used if present, otherwise mChoose, and "organize" is always taken
    	// from the child.
    	if(requestCode==32 && resultCode==RESULT_OK){
    		Intent intent =new Intent();
    		if(data.getSerializableExtra("select_contact")!=null){
    			intent.putExtra("select_contact", (Serializable)data.getSerializableExtra("select_contact"));
    		
    		}else{
    			intent.putExtra("select_contact", (Serializable) mChoose);
    		}
    		intent.putExtra("organize",(Serializable)data.getSerializableExtra("organize"));
    		setResult(-1,intent);
    		finish();
		}
    	// Checked separately from request 32: a result code of 200 tells the common tab to reload
    	// its data.
    	if(resultCode == 200){
    		mCommonContacts.refreData();
    	}
    }
}
