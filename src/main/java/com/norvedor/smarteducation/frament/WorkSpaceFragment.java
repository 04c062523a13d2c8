/*
 * Fragment for a workspace screen that shows a grid of module tiles and a bar with pending audit,
 * task and report counts. The tiles come from a JSON array stored in preferences under
 * "workspace_manager", or from a default array built out of the Const arrays when nothing is
 * stored. onCreateView inflates the layout and binds the annotated fields and click handlers, and
 * onViewCreated runs init, which sets up the header, adapter and tile click dispatch. Each
 * onResume rebuilds the tile list in place and fetches the counts again. The count buttons act
 * only once a count fetch has succeeded.
 */
package com.norvedor.smarteducation.frament;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ApprovalActivity;
import com.norvedor.smarteducation.activity.ApprovalListActivity;
import com.norvedor.smarteducation.activity.CaptureActivity;
import com.norvedor.smarteducation.activity.FileDocumentActivity;
import com.norvedor.smarteducation.activity.MySignedActivity;
import com.norvedor.smarteducation.activity.NoticeActivity;
import com.norvedor.smarteducation.activity.ReportActivity;
import com.norvedor.smarteducation.activity.ReportListActivity;
import com.norvedor.smarteducation.activity.TaskActivity;
import com.norvedor.smarteducation.activity.TaskListActivity;
import com.norvedor.smarteducation.activity.WorkSpaceActivity;
import com.norvedor.smarteducation.adapter.SimpleGridAdapter;
import com.norvedor.smarteducation.appointment.activity.AppointmentActivity;
import com.norvedor.smarteducation.bean.Reamin;
import com.norvedor.smarteducation.bean.WorkSpace;
import com.norvedor.smarteducation.document.activity.DocumentActivity;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.integrated.DataNewServiceActivity;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.SPUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.permission.HiPermission;
import com.norvedor.smarteducation.util.permission.PermissionCallback;
import com.norvedor.smarteducation.util.permission.PermissionItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkSpaceFragment extends BaseFragment{
	@ViewInject(R.id.iv_public_back)
	private ImageView back;
	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.iv_operate)
	private ImageView mOperate;
	@ViewInject(R.id.iv_public_view)
	private View line;
	@ViewInject(R.id.gridview)
	private GridView mGridView;
	@ViewInject(R.id.task_count)
	private TextView mTaskCount;
	@ViewInject(R.id.layout_count)
	private LinearLayout mCountLayout;
	@ViewInject(R.id.audit_count)
	private TextView mAuditCount;
	@ViewInject(R.id.report_count)
    private TextView mReportCount;
	
	/**
	 * Holds the parsed counts. It is null until a fetch succeeds and is reset to null before each
	 * new fetch, so taps on the count buttons in between, or after a failed fetch, do nothing.
	 */
	private Reamin reamin;
	/**
	 * Mutated in place and never reassigned, because it is the list handed to the adapter and that
	 * the click listener indexes into.
	 */
	private List<WorkSpace> list = new ArrayList<WorkSpace>();
	
	/**
	 * Created in init, so onResume relies on init having already run through onViewCreated.
	 */
	SimpleGridAdapter mAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_workspace, null);
		// Fills the @ViewInject fields and binds the @OnClick methods from the inflated view;
		// every later access to those fields depends on this running first.
		ViewUtils.inject(this, view);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Replaces whatever init seeded with the stored type-1 modules.
		list.clear();
		list.addAll(getWorkSpaces());
		// Appends an entry with no title as the last tile; the grid click listener treats this
		// empty-titled last entry as the button that opens the workspace manager.
		WorkSpace entity = new WorkSpace();
		list.add(entity);
		mAdapter.notifyDataSetChanged();
		
		// Cleared before the request so the count buttons stay inactive until fresh data arrives.
		reamin = null;
		getreamin();
	}
	
	
	@OnClick(R.id.audit_btn)
	private void onAuditClick(View v){
		if(reamin != null){
			// Sets shared AppLoader fields before launching the list activity, along with the
			// intent extras.
			AppLoader.approval1 = 1;
			AppLoader.approval_showText1="待我审批";
			Intent intent =new Intent();
			intent.setClass(getActivity(), ApprovalListActivity.class);
			intent.putExtra("navigation",1);
			intent.putExtra("status", 0);
			intent.putExtra("type", 0);
			startActivity(intent);
		}
	}
	
	@OnClick(R.id.task_btn)
	private void onTaskClick(View v){
		if(reamin != null){
			Intent intent =new Intent();
			intent.setClass(getActivity(), TaskListActivity.class);
			intent.putExtra("source", 1);
			intent.putExtra("status", 1);
			AppLoader.task_showText1="我执行的";
			AppLoader.task_showText2="进行中";
			startActivity(intent);
		}
	}
	@Override
	public void onNoticeRefresh() {
		reamin = null;
		getreamin();
	}
	@OnClick(R.id.report_btn)
	private void onReport(View v) {
		if(reamin != null){
			Intent intent=new Intent();
			intent.setClass(getActivity(), ReportListActivity.class);
			intent.putExtra("report_type", 2);
			intent.putExtra(Const.STATUS, 0);
			AppLoader.report_showText3="未查阅";
			startActivity(intent);
		}
	}
	
	
	
	/**
	 * Sends a GET to the "getuserreamin" URL built from the current user's id, with the base
	 * request parameters. On a successful response it parses the data into reamin and shows the
	 * count bar unless all three counts are zero. A non-success response or a failed request hides
	 * the bar and leaves reamin as it was, which is null at both call sites.
	 */
	private void getreamin() {
		String url = UrlUtils.getUrl("getuserreamin", new Object[] { AppLoader
				.getInstance().getmUserInfo().getUser_id() });
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,new ParamUtils().getBaseRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (Parser.isSuccess(responseInfo)) {
							reamin = Parser.toDataEntity(responseInfo,
									Reamin.class);
							if(reamin.getAudit_count() == 0 && reamin.getReport_count() == 0 && reamin.getTask_count() == 0){
								mCountLayout.setVisibility(View.GONE);
							}else{
								mCountLayout.setVisibility(View.VISIBLE);
								// Each count is capped for display: 150 shows "99+", 99 shows "99"
								// and 0 shows "0".
								mReportCount.setText(reamin.getReport_count() > 99 ? "99+" : String.valueOf(reamin.getReport_count()));
								mAuditCount.setText(reamin.getAudit_count() > 99 ? "99+" :String.valueOf(reamin.getAudit_count()));
								mTaskCount.setText(reamin.getTask_count() > 99 ? "99+" : String.valueOf(reamin.getTask_count()));
							}
						}else{
							mCountLayout.setVisibility(View.GONE);
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						mCountLayout.setVisibility(View.GONE);
					}

				});
	}
	
	private List<WorkSpace> getWorkSpaces() {
		// An empty or missing preference falls back to the generated default array, which is not
		// saved back here.
		String modules = (String) SPUtils.get(getActivity(), "workspace_manager", "");
		if (TextUtils.isEmpty(modules)) {
			modules = initManagers();
		}
		List<WorkSpace> list = new ArrayList<WorkSpace>();
		// An empty string from both sources yields an empty list, so onResume shows only the
		// manager tile.
		if (TextUtils.isEmpty(modules))
			return list;
		try {
			JSONArray json = new JSONArray(modules);
			for (int i = 0, length = json.length(); i < length; i++) {
				// Entries whose type is not 1 are skipped; every generated default entry has type
				// 1, so all default modules are shown.
				if (json.getJSONObject(i).getInt("type") == 1) {
					com.norvedor.smarteducation.bean.WorkSpace entity = new com.norvedor.smarteducation.bean.WorkSpace();
					entity.setId((json.getJSONObject(i).getInt("id")));
					// The icon is looked up again from the id rather than read from the stored
					// "res" value, so every stored id must be a valid index into Const.images.
					entity.setRes((Const.images[json.getJSONObject(i).getInt("id")]));
					entity.setTitile((json.getJSONObject(i).getString("title")));
					entity.setDescrepiton(json.getJSONObject(i).getString("descrepiton"));
					entity.setType((json.getJSONObject(i).getInt("type")));
					list.add(entity);
				}
			}
		} catch (JSONException e) {
			// The try wraps the whole loop, so a malformed entry stops parsing there and only the
			// entries before it are returned.
			e.printStackTrace();
		}
		return list;
	}
	
	@OnClick(R.id.iv_operate)
	private void onOperateclick(View view) {
		List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
		permissionItems.add(new PermissionItem(Manifest.permission.CAMERA, "访问拍照功能", R.drawable.permission_ic_camera));
		HiPermission.create(getContext())
				.title(getString(R.string.permission_cus_title))
				.permissions(permissionItems)
				.msg(getString(R.string.permission_cus_msg))
				.animStyle(R.style.PermissionAnimScale)
				.style(R.style.PermissionDefaultBlueStyle)
				.checkMutiPermission(
						new PermissionCallback() {
							@Override
							public void onClose() {
								// Shown when the permission dialog is closed without granting.
								ToastUtils.show(getContext(), "不开启权限无法使用 \n 请在'系统设置'-应用管理里把相关权限打开" );
							}

							@Override
							@SuppressLint("MissingPermission")
							public void onFinish() {
								Intent intent = new Intent();
								intent.setClass(getActivity(), CaptureActivity.class);
								getContext().startActivity(intent);
							}

							@Override
							public void onDeny(String permission,
									int position) {
								// Denied and granted items are only logged.
								Log.e("contactDetail_onDeny", ""
										+ permission);
							}

							@Override
							public void onGuarantee(
									String permission, int position) {
								Log.e("onGuarantee", ""
										+ permission);
							}
						});
	}
	
	private void init() {
		// Configures the shared header: hides the back button and divider and shows the QR icon as
		// the operate button.
		back.setVisibility(View.GONE);
		title.setText("工作台");
		mOperate.setVisibility(View.VISIBLE);
		mOperate.setImageResource(R.drawable.qr_code);
		line.setVisibility(View.GONE);
		// Seeds the list with module 0 so the adapter starts with content; the first onResume
		// clears and rebuilds the list.
		WorkSpace entity = new WorkSpace();
		entity.setDescrepiton(Const.descriptions[0]);
		entity.setId(0);
		entity.setRes(Const.images[0]);
		entity.setTitile(Const.table_texts[0]);
		entity.setType(0);
		list.add(entity);
		mAdapter = new SimpleGridAdapter(list, getActivity());
		mGridView.setAdapter(mAdapter);
		// The click listener reads the list at tap time, so it always sees the latest contents
		// from onResume.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the trailing entry without a title opens the workspace manager
				if (position == list.size() - 1
						&& TextUtils.isEmpty(list.get(position).getTitile())) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								WorkSpaceActivity.class);
						startActivity(intent);
				}else {
					// Dispatch uses the module id, not the grid position. Ids match the Const
					// array indexes assigned in initManagers: for example, a tile with id 9 opens
					// AppointmentActivity wherever it sits in the grid. Ids 6 and 7 only show a
					// toast, and unlisted ids do nothing.
					switch (list.get(position).getId()) {
					case 0:// 发布通知
						Intent report =new Intent();
						report.setClass(getActivity(), NoticeActivity.class);
						startActivity(report);
						break;
					case 1:// 审批
						Intent intent =new Intent();
						intent.setClass(getActivity(), ApprovalActivity.class);
						startActivity(intent);
						break;
					case 2:// 任务
						Intent intent1 =new Intent();
						intent1.setClass(getActivity(), TaskActivity.class);
						startActivity(intent1);
						break;
					case 3:// 工作汇报
						Intent report1 =new Intent();
						report1.setClass(getActivity(), ReportActivity.class);
						startActivity(report1);
						break;
					case 4:// 公务签批
						Intent sign =new Intent();
						sign.setClass(getActivity(), MySignedActivity.class);
						startActivity(sign);
						break;
					case 5:// 电子公文
						Intent meetIntent=new Intent();
						meetIntent.setClass(getActivity(), FileDocumentActivity.class);
						startActivity(meetIntent);
						break;
					case 6://公文流转
						ToastUtils.show(getContext(), "该功能尚未开通");
						break;
					case 7://查阅登记
						ToastUtils.show(getContext(), "该功能尚未开通");
						break;
					case 8://数据服务
						Intent intent9=new Intent();
						intent9.setClass(getActivity(), DataNewServiceActivity.class);
						startActivity(intent9);
						break;
					case 9://预约办公室
						Intent intent10 =new Intent();
						intent10.setClass(getActivity(), AppointmentActivity.class);
						startActivity(intent10);
						break;
					case 10://公文管理
						Intent intent11 =new Intent();
						intent11.setClass(getActivity(),DocumentActivity.class);
						startActivity(intent11);
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * Builds the default module array with one object per Const.table_texts entry, where id equals
	 * the index and type is 1. Const.images and Const.descriptions must be at least as long as
	 * table_texts. If a JSONException occurs, the objects added so far are still returned as the
	 * JSON string.
	 */
	private String initManagers() {
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < Const.table_texts.length; i++) {
				JSONObject object = new JSONObject();
				object.put("id", i);
				// Stored for completeness, but getWorkSpaces recomputes the icon from the id.
				object.put("res", Const.images[i]);
				object.put("title", Const.table_texts[i]);
				object.put("descrepiton", Const.descriptions[i]);
				object.put("type", 1);
				array.put(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}
	
	
}
