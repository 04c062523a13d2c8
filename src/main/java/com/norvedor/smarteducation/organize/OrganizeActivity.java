/*
 * Shows organization units from cached JSON and, in contact-picking mode (intent_int 1), builds a
 * list of chosen contacts shown as an avatar strip. Opening a child unit starts another
 * OrganizeActivity for result, passing the current selection as "delSelect". Each level returns
 * the selection as "select_contact". A commit flag of 1 makes every parent level pass the result
 * up and finish, so the whole stack closes. The adapter, the bottom popup and the confirm popup
 * report back through three Handlers. Their message codes decide whether contacts are added,
 * removed or marked in the shared getOrg and getChild lists.
 */
package com.norvedor.smarteducation.organize;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.activity.ContactDetailActivity2;
import com.norvedor.smarteducation.bean.ContactsSqlBean;
import com.norvedor.smarteducation.bean.OrganizeSqlBean;
import com.norvedor.smarteducation.organize.adapter.OrganizeAdapter;
import com.norvedor.smarteducation.util.KeyBoardUtils;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.SelectPopupUtils;
import com.norvedor.smarteducation.util.SimpleCache;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.QuickindexBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrganizeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mImgBack;
	private TextView mTitle;
	private ListView mailListView;
	private QuickindexBar qbListView;
	private RelativeLayout searchLayout,rlPopup;
	private LinearLayout llIndexWonderful,ll_maillistSelect;
	private TextView txtCommit;
	private BitmapUtils mBitmapUtils;
	private SimpleCache simpleCache;
	private OrganizeAdapter oAdapter;
	private SelectPopupUtils popupUtils;
	private PopupWindowUtil winPopup;
	//联系人集合
	private List<ContactsSqlBean.ContactsSqlEntity> contactBean = new ArrayList<ContactsSqlBean.ContactsSqlEntity>();
	/**
	 * Shared selection list: handlers add and remove entries by contact id, the avatar strip is
	 * rebuilt from it, and it is sent back in every result.
	 */
	private List<ContactsSqlBean.ContactsSqlEntity> getChild; //选择联系人
	private List<OrganizeSqlBean.OrganizeSqlEntity> orgBean = new ArrayList<OrganizeSqlBean.OrganizeSqlEntity>();
	/**
	 * Units shown in the list. This is the same list object given to the adapter, so changing its
	 * flags and then calling notifyDataSetChanged updates the rows.
	 */
	private List<OrganizeSqlBean.OrganizeSqlEntity> getOrg; //组织机构
	private String titleName;
	/**
	 * Value 1 marks every incoming unit as selected; it comes from the parent's msg.arg2.
	 */
	private int selectFlag; //判断是全选单选
	/**
	 * Only value 1 (contact picking) is handled; when the extra is absent it defaults to 0.
	 */
	private int intentType; //判断来源的类型,选联系人,弹窗
	private OrganizeSqlBean.OrganizeSqlEntity orgEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(View.inflate(this,
				R.layout.activity_organize_main, null));
		init();
	}

	/**
	 * The views must be bound and the cache obtained before initData, which reads both.
	 */
	private void init(){
		initView();
		simpleCache = SimpleCache.get(AppLoader.getContext());
		initData();
	}
	private void initView(){
		mImgBack = (ImageView) findViewById(R.id.iv_public_back);
		mTitle = (TextView) findViewById(R.id.tv_public_title);
		mailListView = (ListView) findViewById(R.id.xlist_organizeView);
		qbListView = (QuickindexBar) findViewById(R.id.qb_organizeSlideBar);
		searchLayout = (RelativeLayout) findViewById(R.id.rl_mailSearchLayout);
		rlPopup = (RelativeLayout) findViewById(R.id.rl_popupSelect);
		llIndexWonderful = (LinearLayout) findViewById(R.id.ll_indexWonderful);
		ll_maillistSelect = (LinearLayout) findViewById(R.id.ll_maillistSelect);
		txtCommit = (TextView) findViewById(R.id.txt_commit);
		txtCommit.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		mImgBack.setOnClickListener(this);
		qbListView.setVisibility(View.GONE);
	}
	private void initData(){
		// Both cache keys must hold JSON the Gson beans can parse; initData calls getData on each
		// parsed result without a null check.
		String content = simpleCache.getAsString("contacts");
		ContactsSqlBean contactsSqlBean = new Gson().fromJson(content, ContactsSqlBean.class);
		//联系人
		contactBean.addAll(contactsSqlBean.getData());
		String contentOrg = simpleCache.getAsString("organizes");
		//组织机构
		OrganizeSqlBean oBean = new Gson().fromJson(contentOrg, OrganizeSqlBean.class);
		orgBean.addAll(oBean.getData());

		//图片缓存工具类
		mBitmapUtils = Util.getBitmapUtils(this, R.drawable.talk_portrait);
		Bundle intent = getIntent().getExtras();
		selectFlag = intent.getInt("isSelect");
		// A "conIntent" list means this screen is a child level opened from orgHandler's 6001
		// case; without it, the screen is the root level.
		if (intent.getSerializable("conIntent") != null){
			//intent 传递过来的集合
			getOrg = (List<OrganizeSqlBean.OrganizeSqlEntity>) intent.getSerializable("conIntent");

			//赋值标题
			titleName = intent.getString("conNameTitle");
			// Selection flags are set on the passed entities before sorting, so the new screen
			// opens with every unit already checked.
			if (selectFlag == 1 ){
				for (int i = 0; i < getOrg.size(); i++){
					//全部选中
					getOrg.get(i).setSelect(true);
				}
			}
			Collections.sort(getOrg, new SortComparator());
		}else {
			//如果无对象传递过来,就默认为组织架构界面
			getOrg = new ArrayList<>();
			//过滤第一层的组织结构
			if (orgBean  != null){
				for (int i = 0; i < orgBean.size(); i++){
					// At the root level, only units with depth 2 are listed; deeper units are
					// reached by drilling down.
					if (orgBean.get(i).getDepth() == 2){
						getOrg.add(orgBean.get(i));
					}
				}
			}
			Collections.sort(getOrg, new SortComparator());
			titleName = "组织架构";
		}

		// May be null when the caller passed no "delSelect". initMailType reads its size, so
		// callers using type 1 pass this list.
		getChild = (List<ContactsSqlBean.ContactsSqlEntity>) intent.getSerializable("delSelect");
		intentType = getIntent().getIntExtra("intent_int", 0);
		if (intentType == 1){
			initMailType();
		}
		winPopup= new PopupWindowUtil(this, R.id.rl_popupSelect);
		mTitle.setText(titleName);

		//adapter
		oAdapter = new OrganizeAdapter(this,getOrg,orgHandler,intentType);
		mailListView.setAdapter(oAdapter);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// Returns the selection without "conIntentInteger"; the parent then reads 0 and only
			// refreshes its avatar strip.
			case R.id.iv_public_back:
				Intent intent = new Intent();
				intent.putExtra("select_contact",(Serializable)getChild);
				// -1 equals Activity.RESULT_OK, which is the value onActivityResult checks for.
				setResult(-1,intent);
				finish();
				break;
			case R.id.rl_mailSearchLayout:
				searchLayout.setVisibility(View.GONE);
				// Hides the search bar while the popup is open; selectHandler shows it again when
				// a message arrives with arg1 6001.
				initPopupView(6001);
				break;
			case R.id.txt_commit:
				Intent intent1 = new Intent();
				intent1.putExtra("select_contact",(Serializable)getChild);
				// Flag 1 tells each parent level to forward this result and finish as well.
				intent1.putExtra("conIntentInteger",1);
				setResult(-1,intent1);
				finish();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Repeat events are ignored so a held key sets the result only once. super is still called
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("select_contact",(Serializable)getChild);
			setResult(-1,intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 底部弹窗
	 * */
	private void initPopupView(int type){
		popupUtils = new SelectPopupUtils(this, selectHandler, type, rlPopup, null, 0, null);
		popupUtils.SelectWindowBottom();
	}
	/**
	 * 判断类型
	 * */
	private void initMailType(){
		switch (intentType){
			case 1:
				/**
				 * 选择人员
				 * */
				if (getChild.size() > 0) {
					ll_maillistSelect.setVisibility(View.VISIBLE);
				}
				llIndexWonderful.removeAllViews();
				initViewItem();
				break;
		}
	}
	/**
	 * Rebuilds the avatar strip from getChild. Each view's tag holds its list index, so it must be
	 * rebuilt after every change to getChild.
	 */
	private void initViewItem(){
		//选择人员图片初始化
		llIndexWonderful.removeAllViews();
		if (getChild.size() == 0){
			ll_maillistSelect.setVisibility(View.GONE);
		}else {
			ll_maillistSelect.setVisibility(View.VISIBLE);
			for (int i = 0; i < getChild.size(); i++){
				View view = View.inflate(this,R.layout.mail_list_image_item,null);
				ImageView imgView = (ImageView) view.findViewById(R.id.img_maillist_avatar);
				ImageView delImg = (ImageView) view.findViewById(R.id.img_maillist_del);
				imgView.setTag(i);
				mBitmapUtils.display(imgView,getChild.get(i).getAvatar());
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Integer.parseInt(v.getTag().toString());
					}
				});
				delImg.setTag(i);
				delImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = Integer.parseInt(v.getTag().toString());
						// The popup gets orgHandler and the index; orgHandler's 6002 case parses
						// msg.obj as that index.
						winPopup.show(OrganizeActivity.this,R.id.rl_popupSelect,orgHandler,"是否确定删除?",pos);
					}
				});
				llIndexWonderful.addView(view);
			}
			// The count on the confirm button, for example "确定(3)" for three selected contacts, is
			// only refreshed when the list is non-empty.
			txtCommit.setText("确定("+getChild.size()+")");
		}
	}
	private Handler orgHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				// Drill-down: msg.obj is the child unit list, arg1 indexes getOrg for the title,
				// and arg2 becomes the child's isSelect flag.
				case 6001:
					//选择部门架构
					Intent intOrgan = new Intent(OrganizeActivity.this,OrganizeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("conIntent",(Serializable)msg.obj); //部门集合
					bundle.putString("conNameTitle",getOrg.get(msg.arg1).getOrg_name());//部门集合
					intOrgan.putExtra("intent_int",intentType);
					intOrgan.putExtra("delSelect",(Serializable) getChild);
					intOrgan.putExtra("isSelect", msg.arg2);
					// Request code 9 is the only one onActivityResult acts on.
					startActivityForResult(intOrgan.putExtras(bundle),9);
					break;
				case 2003:
					ContactsSqlBean.ContactsSqlEntity cSqlEntity = (ContactsSqlBean.ContactsSqlEntity) msg.obj;
				cSqlEntity.setSelecter(true);
				// Added at the front without an id check, so the same contact can appear twice.
				getChild.add(0,cSqlEntity); //数据添加在第一位
				//刷新图片数据
				llIndexWonderful.removeAllViews();
				ll_maillistSelect.setVisibility(View.VISIBLE);
				initViewItem();
					break;
				case 6002:
					int pos = Integer.parseInt(msg.obj.toString());
					ContactsSqlBean.ContactsSqlEntity cdEntity = getChild.get(pos);
					// Unmarks the contact in every unit's contact rows by id, not only in one
					// unit.
					for (int i = 0; i < getOrg.size(); i++){
						if (getOrg.get(i).getContactsData() != null && getOrg.get(i).getContactsData().size() > 0) {
							for (int j = 0; j < getOrg.get(i).getContactsData().size(); j++) {
								if (getOrg.get(i).getContactsData().get(j).getId().equals(cdEntity.getId())){
									//删除选择联系人
									getOrg.get(i).getContactsData().get(j).setSelecter(false);
								}
							}
						}
					}
					//选择人员图片删除
					getChild.remove(pos);
					//删除界面数据
					int zi = -1;
					// After removing index pos, one more entry with the same id is removed, the
					// last one found. For example, [A,B,A] with pos 0 becomes [B,A] and then [B].
					for (int z = 0; z < getChild.size(); z++){
						//去除相同的数据
						if (getChild.get(z).getId().equals(cdEntity.getId())){
							zi = z;
						}
					}
					if (zi != -1){
						getChild.remove(zi);
					}
					if (getChild.size() > 0){
						llIndexWonderful.removeAllViews();
						initViewItem();
					}else {
						ll_maillistSelect.setVisibility(View.GONE);
					}
					oAdapter.notifyDataSetChanged();
					break;
				case 6005:
					final ContactsSqlBean.ContactsSqlEntity sqlEny = (ContactsSqlBean.ContactsSqlEntity) msg.obj;
					// arg2 indexes the unit and arg1 the contact within that unit's contact list.
					getOrg.get(msg.arg2).getContactsData().get(msg.arg1).setSelecter(false);
					// Loops backward so removing an entry does not shift the indices that are
					// still to be checked; this removes every entry with the id.
					for (int i = getChild.size() - 1; i >= 0; i--){
						if (getChild.get(i).getId().equals(sqlEny.getId())){
							getChild.remove(i);
						}
					}
					if (getChild.size() > 0){
						//刷新图片数据,从新加载
						llIndexWonderful.removeAllViews();
						initViewItem();
					}else {
						ll_maillistSelect.setVisibility(View.GONE);
					}
					//刷新列表数据
					oAdapter.notifyDataSetChanged();
					break;
				case 2005:
					OrganizeSqlBean.OrganizeSqlEntity dorgEntity = (OrganizeSqlBean.OrganizeSqlEntity) msg.obj;
					//取消子机构全选
					dorgEntity.setSelect(false);
					List<ContactsSqlBean.ContactsSqlEntity> dConList = new ArrayList<>();
					// Collects every cached contact whose org_id matches the unit being
					// deselected.
					for (int i = 0; i < contactBean.size(); i++){
						if (contactBean.get(i).getOrg_id().equals(dorgEntity.getOrg_id())) {
							dConList.add(contactBean.get(i));
						}
					}
					List<ContactsSqlBean.ContactsSqlEntity> is = new ArrayList<>();
					// Loops over a copy so that removing from getChild does not disturb the loop.
					// remove(Object) removes the matching entry by equals.
					is.addAll(getChild);
					for (ContactsSqlBean.ContactsSqlEntity conSqlEng : dConList){
						for (int i = 0; i < is.size(); i++){
							if (is.get(i).getId().equals(conSqlEng.getId())) {
								getChild.remove(is.get(i));
							}
						}
					}
					for (int i = 0; i < getOrg.size(); i++){
						if (getOrg.get(i).getOrg_id().equals(dorgEntity.getOrg_id())) {
							getOrg.get(i).setSelect(false);
						}
					}
					// The removed contacts are also passed to the adapter so it can update its own
					// rows.
					oAdapter.getOrgById(dConList);
					oAdapter.notifyDataSetChanged();
					llIndexWonderful.removeAllViews();
					initViewItem();
					break;
				case 2004:
					orgEntity = (OrganizeSqlBean.OrganizeSqlEntity) msg.obj;
					List<ContactsSqlBean.ContactsSqlEntity> conEntity = new ArrayList<>();
					//获取相同的部门id
					for (int i = 0; i < contactBean.size(); i++){
						if (contactBean.get(i).getOrg_id().equals(orgEntity.getOrg_id())) {
							conEntity.add(contactBean.get(i));
						}
					}

					//得到的数据跟之前的数据比较,key=id
					List<ContactsSqlBean.ContactsSqlEntity> con = new ArrayList<>();
					con.addAll(getChild);
					// Compares against a copy of the earlier selection, so contacts already chosen
					// are not added again. New ones are added at the end, not the front.
					for (int i = 0; i < conEntity.size(); i++ ) {
						boolean bo = true;
						for (int j = 0; j < con.size(); j++){
							if (conEntity.get(i).getId().equals(con.get(j).getId())){
								bo = false;
							}
						}
						if (bo) {
							getChild.add(conEntity.get(i));
						}
					}
				for (int i = 0; i < getOrg.size(); i++){
					if (getOrg.get(i).getOrg_id().equals(orgEntity.getOrg_id())){
						//全选
						getOrg.get(i).setSelect(true);
					}
				}
				oAdapter.notifyDataSetChanged();
					//刷新图片数据
					initViewItem();
					break;
				case 2006:
					final ContactsSqlBean.ContactsSqlEntity cSqlEny = (ContactsSqlBean.ContactsSqlEntity) msg.obj;
					cSqlEny.setSelecter(true);
				boolean bo = true;
				//如果之前有选择的就不需要加载到前面
				for (int i = 0; i < getChild.size(); i++){
					if (getChild.get(i).getId().equals(cSqlEny.getId())){
						bo = false;
					}
				}
				if (bo){
					getChild.add(0,cSqlEny); //数据添加在第一位
				}
				//选中原始页面的联系人
				getOrg.get(msg.arg2).getContactsData().get(msg.arg1).setSelecter(true);
				llIndexWonderful.removeAllViews();
				ll_maillistSelect.setVisibility(View.VISIBLE);
				//加载图片,刷新数据
				initViewItem();
				oAdapter.notifyDataSetChanged();
					break;
				case 4005:
					//确认选择审批人弹窗
					winPopup.show(OrganizeActivity.this,R.id.rl_popupSelect,handMagess,"确定选择此审批人?",msg.obj);
					break;
			}
		}
	};
	private Handler selectHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Checks arg1 first, independently of what: any message with arg1 6001 restores the
			// search bar.
			switch (msg.arg1){
				case 6001:
					searchLayout.setVisibility(View.VISIBLE);
					break;
			}
			switch (msg.what){
				case 4004:
					//跳转联系人详情
					Intent intent = new Intent(OrganizeActivity.this,ContactDetailActivity2.class);
					ContactsSqlBean.ContactsSqlEntity csEn = (ContactsSqlBean.ContactsSqlEntity) msg.obj;
					intent.putExtra("conIntentInteger",0);
					intent.putExtra("account",csEn);
					startActivity(intent);
					KeyBoardUtils.closeAllKeybord(OrganizeActivity.this);
					break;
			}
		}
	};
	private Handler handMagess = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 6004:
					winPopup.dismiss();
					break;
				case 6002:
					// The confirmed contact is appended and the screen finishes at once with flag
					// 1, so parents also close.
					ContactsSqlBean.ContactsSqlEntity sqlEny = (ContactsSqlBean.ContactsSqlEntity) msg.obj;
					getChild.add(sqlEny);
					Intent intent = new Intent();
					intent.putExtra("select_contact",(Serializable)getChild);
					intent.putExtra("conIntentInteger",1);
					setResult(-1,intent);
					finish();
					break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == -1 && requestCode == 9){
			if(data.getSerializableExtra("select_contact") != null){
				// The child's list replaces the local one, because the child started from a copy
				// of it passed through "delSelect".
				getChild = (List<ContactsSqlBean.ContactsSqlEntity>) data.getSerializableExtra("select_contact");
				int fini = data.getIntExtra("conIntentInteger",0);
				if (fini == 1){
					Intent intent1 = new Intent();
					intent1.putExtra("select_contact",(Serializable)getChild);
					intent1.putExtra("conIntentInteger",fini);
					setResult(-1,intent1);
					finish();
				}else {
					llIndexWonderful.removeAllViews();
					initViewItem();
				}
			}else {
				// When the child returns no list, the selection is reset to empty.
				getChild = new ArrayList<>();
			}
		}
	}
	static class SortComparator implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {// 实现接口中的方法
			OrganizeSqlBean.OrganizeSqlEntity p1 = (OrganizeSqlBean.OrganizeSqlEntity) object1;
			OrganizeSqlBean.OrganizeSqlEntity p2 = (OrganizeSqlBean.OrganizeSqlEntity) object2;
			// Ascending by getOrder: for orders 3 and 1 this returns a positive value, so the unit
			// with order 1 comes first.
			return new Integer(p1.getOrder()).compareTo(new Integer(p2.getOrder()));
		}

	}

}
