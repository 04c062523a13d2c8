/*
 * Turns approval and request forms into JPEG snapshots on external storage. Each public static
 * method inflates a table layout without attaching it to a window and copies strings from a form
 * bean or from its parameters into the layout's TextViews. Where the form has repeating data, it
 * appends one inflated row per list entry. It then measures and lays out the root unconstrained,
 * builds its drawing cache and compresses that bitmap at JPEG quality 80 into an hxsj directory
 * under SDCardUtils.getSDCardPath(). The file is named after the current time in milliseconds, and
 * its full path is returned, or null when writing fails.
 */
package com.norvedor.smarteducation.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.approval.bean.ApprovalViewEntity;
import com.norvedor.smarteducation.approval.bean.ChaDangBean;
import com.norvedor.smarteducation.approval.bean.DestroyForm;
import com.norvedor.smarteducation.approval.bean.OfficeCarForm;
import com.norvedor.smarteducation.approval.bean.SealBean;
import com.norvedor.smarteducation.approval.bean.TravelReimbursementBean;
import com.norvedor.smarteducation.bean.Absent;
import com.norvedor.smarteducation.bean.ApproveBorrow;
import com.norvedor.smarteducation.bean.Expense;
import com.norvedor.smarteducation.bean.FurtherForm;
import com.norvedor.smarteducation.bean.GoAbroadEntity;
import com.norvedor.smarteducation.bean.JobTransferForm;
import com.norvedor.smarteducation.bean.JourneyForm;
import com.norvedor.smarteducation.bean.LeaveOfficeForm;
import com.norvedor.smarteducation.bean.LeaveReportForm;
import com.norvedor.smarteducation.bean.TableModelList;
import com.norvedor.smarteducation.document.entity.DocBean;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Holds only static methods and no fields, so the methods share no state and each call builds and
 * discards its own view tree. Every method keeps the same order of capture steps: fill the views,
 * enable the drawing cache, measure, lay out, build the cache, then read and write the bitmap.
 * Before measure and layout the view has zero size, so reordering these steps leaves nothing to
 * draw.
 */
public class FormUtil {

	/**
	 * 出差申请表单截屏
	 */

	@SuppressLint("InflateParams")
	public static final String getBusinessTripBitmap(Context context,
			JourneyForm jour) {
		// The header layout journey_table_header is itself the container. After its four fields
		// are filled, a column-title row and then one row per journey are added to it in list
		// order, so the image grows downward by one row per journey.
		String path = null;
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.journey_table_header,
				null);
		TextView name = (TextView) contentLayout.findViewById(R.id.name);
		TextView reason = (TextView) contentLayout.findViewById(R.id.reason);
		TextView budget = (TextView) contentLayout.findViewById(R.id.budget);
		TextView advance = (TextView) contentLayout.findViewById(R.id.advance);
		name.setText(jour.getName());
		reason.setText(jour.getReason());
		budget.setText(jour.getBudget());
		advance.setText(jour.getAdvance());
		// Inflated once before the loop, so the column titles sit between the header fields and
		// the first journey row. With an empty journey list the image holds only the header and
		// these titles.
		View header = LayoutInflater.from(context).inflate(R.layout.journey_table_buttom1, null);
		contentLayout.addView(header);
		for (int i = 0; i < jour.getListJourney().size(); i++) {
			// Each journey gets a freshly inflated row, because a view can have only one parent
			// and addView rejects a child that is already attached.
			View childView = LayoutInflater.from(context).inflate(R.layout.journey_table_buttom2,
					null);
			TextView textView1 = (TextView) childView.findViewById(R.id.item1);
			TextView textView2 = (TextView) childView.findViewById(R.id.item2);
			TextView textView3 = (TextView) childView.findViewById(R.id.item3);
			TextView textView4 = (TextView) childView.findViewById(R.id.item4);
			TextView textView5 = (TextView) childView.findViewById(R.id.item5);
			TextView textView6 = (TextView) childView.findViewById(R.id.item6);
			TextView textView7 = (TextView) childView.findViewById(R.id.item7);
			// Derives the row number from the trip name: a name that is exactly "行程" shows "1",
			// and any other name has every "行程" removed. So "行程3" shows "3", and a name without
			// that word is shown unchanged. The name must be non-null, since equals is called on
			// it.
			if(jour.getListJourney().get(i).getTravel_name().equals("行程")){
				textView1.setText("1");
			}else{
			textView1.setText(jour.getListJourney().get(i).getTravel_name().replace("行程", ""));
			}
			textView2.setText(jour.getListJourney().get(i).getStartdestrict());
			textView3.setText(jour.getListJourney().get(i).getStarttime());
			textView4.setText(jour.getListJourney().get(i).getDestination());
			textView5.setText(jour.getListJourney().get(i).getEndtime());
			textView6.setText(jour.getListJourney().get(i).getTravel_way());
			textView7.setText(jour.getListJourney().get(i).getTravel_days());
			contentLayout.addView(childView);
		}
		contentLayout.setDrawingCacheEnabled(true);
		// The layout is never attached to a window, so nothing else measures it. Passing
		// UNSPECIFIED with size 0 on both axes lets it take the natural size of its content. For
		// example, a table whose rows want 720 px width and total 1500 px height measures 720 by
		// 1500, and that becomes the size of the image.
		contentLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec
				.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Gives the view bounds equal to its measured size at the origin. Without this call its
		// width and height stay 0 and the drawing cache has no area to draw into.
		contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(), contentLayout.getMeasuredHeight());
		contentLayout.buildDrawingCache();
		try {
			// Reads the cache built above; false asks for the unscaled bitmap, so its pixel size
			// matches the measured layout.
			Bitmap bitmap = contentLayout.getDrawingCache(false);
			// The directory string is reused below to form the file path, so it has to end with a
			// separator, which "/hxsj/" provides.
			path = SDCardUtils.getSDCardPath() + "/hxsj/";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				// mkdir creates only the last directory of the path. If the directory still does
				// not exist afterwards, opening the output stream below throws an IOException,
				// which the catch turns into a null return.
				dirFile.mkdir();
			}
			// Two captures within the same millisecond get the same name. The later one replaces
			// the earlier file, since FileOutputStream truncates an existing file.
			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(path + fileName + ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			// Quality 80 is on the 0 to 100 scale of Bitmap.compress. The stream is flushed and
			// closed right after, so the file is complete before its path is returned.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			// Set only after the write succeeded, so a non-null return always names a written
			// file. The catch resets path to null, so callers never receive the bare directory
			// string assigned above.
			path = path + fileName + ".jpg";
		} catch (IOException e2) {
			e2.printStackTrace();
			path = null;
		}
		return path;
	}

	/**
	 * 请假申请表单截屏
	 */

	@SuppressLint("InflateParams")
	public static final String getAbsentLeaveBitmap(Context context,
			Absent absent) {
		// Uses absent_table_buttom2 as the container and appends the filled absent_table_buttom1
		// after whatever that container already holds, so the six fields sit below its own
		// content.
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.absent_table_buttom2, null);
		View childView = LayoutInflater.from(context).inflate(
				R.layout.absent_table_buttom1, null);
		TextView textView1 = (TextView) childView.findViewById(R.id.item1);
		TextView textView2 = (TextView) childView.findViewById(R.id.item2);
		TextView textView3 = (TextView) childView.findViewById(R.id.item3);
		TextView textView4 = (TextView) childView.findViewById(R.id.item4);
		TextView textView5 = (TextView) childView.findViewById(R.id.item5);
		TextView textView6 = (TextView) childView.findViewById(R.id.item6);
		textView1.setText(absent.getAbsent_name());
		textView2.setText(absent.getAbsent_department());
		textView3.setText(absent.getAbsent_reason());
		textView4.setText(absent.getAbsent_type());
		textView5.setText(absent.getAbsent_matter());
		// Joins the leave range into one sentence, "从{start}至{end}共{days}天". For start A, end B
		// and 3 days the cell reads "从A至B共3天". A null getter appears as the text "null" through
		// string concatenation.
		textView6.setText("从" + absent.getAbsent_starttime() + "至"
				+ absent.getAbsent_endtime() + "共" + absent.getAbsent_day()
				+ "天");
		contentLayout.addView(childView);
		// Same capture sequence as getBusinessTripBitmap: enable the cache, measure unconstrained,
		// lay out at the measured size, then build. The order matters because the cache uses the
		// bounds set by layout.
		contentLayout.setDrawingCacheEnabled(true);
		contentLayout.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(),
				contentLayout.getMeasuredHeight());
		contentLayout.buildDrawingCache();
		// Stays null unless the file write below completes.
		String path = null;
		try {
			Bitmap bitmap = contentLayout.getDrawingCache(false);
			// Same "/hxsj/" directory as getBusinessTripBitmap, so the files of both methods land
			// in one folder.
			path = SDCardUtils.getSDCardPath() + "/hxsj/";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(path + fileName + ".jpg");
			myCaptureFile.canWrite();
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			// Reached only after close, so the returned path names a fully written JPEG.
			path = path + fileName + ".jpg";

		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		}
		return path;
	}
	
	/**
	 * 出国申请表单截屏
	 */

	@SuppressLint("InflateParams")
	public static final String getGoabroadBitmap(Context context,
			Absent absent) {
		// Inflates the same two layouts and copies the same six Absent fields as
		// getAbsentLeaveBitmap. For the same Absent, the two methods produce the same image and
		// differ only in the file name.
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.absent_table_buttom2, null);
		View childView = LayoutInflater.from(context).inflate(
				R.layout.absent_table_buttom1, null);
		TextView textView1 = (TextView) childView.findViewById(R.id.item1);
		TextView textView2 = (TextView) childView.findViewById(R.id.item2);
		TextView textView3 = (TextView) childView.findViewById(R.id.item3);
		TextView textView4 = (TextView) childView.findViewById(R.id.item4);
		TextView textView5 = (TextView) childView.findViewById(R.id.item5);
		TextView textView6 = (TextView) childView.findViewById(R.id.item6);
		textView1.setText(absent.getAbsent_name());
		textView2.setText(absent.getAbsent_department());
		textView3.setText(absent.getAbsent_reason());
		textView4.setText(absent.getAbsent_type());
		textView5.setText(absent.getAbsent_matter());
		// Same range sentence as the leave form, e.g. "从A至B共3天" for start A, end B and 3 days.
		textView6.setText("从" + absent.getAbsent_starttime() + "至"
				+ absent.getAbsent_endtime() + "共" + absent.getAbsent_day()
				+ "天");
		contentLayout.addView(childView);
		contentLayout.setDrawingCacheEnabled(true);
		contentLayout.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(),
				contentLayout.getMeasuredHeight());
		contentLayout.buildDrawingCache();
		String path = null;
		try {
			Bitmap bitmap = contentLayout.getDrawingCache(false);
			path = SDCardUtils.getSDCardPath() + "/hxsj/";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(path + fileName + ".jpg");
			myCaptureFile.canWrite();
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			path = path + fileName + ".jpg";

		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		}
		return path;
	}

	/**
	 * 因公出国表单截屏
	 */
	@SuppressLint("InflateParams")
	public static final String getExpenseBitmap(Context context,
			 GoAbroadEntity goAbroadEntity) {
		// Reuses absent_table_buttom2 as the container, but the child is absent_table_go_abroad
		// with thirteen cells. Each GoAbroadEntity getter is copied verbatim, with no formatting
		// or null handling.
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.absent_table_buttom2, null);
		View childView = LayoutInflater.from(context).inflate(
				R.layout.absent_table_go_abroad, null);
		TextView textView1 = (TextView) childView.findViewById(R.id.item1);//姓名
		TextView textView2 = (TextView) childView.findViewById(R.id.item2);//性别
		TextView textView3 = (TextView) childView.findViewById(R.id.item3);//政治面貌
		TextView textView4 = (TextView) childView.findViewById(R.id.item4);//因公护照
		TextView textView5 = (TextView) childView.findViewById(R.id.item5);//往来港澳通行证
		TextView textView6 = (TextView) childView.findViewById(R.id.item6);//往来台湾通行证
		TextView textView7 = (TextView) childView.findViewById(R.id.item7);//所在单位
		TextView textView8 = (TextView) childView.findViewById(R.id.item8);//职务
		TextView textView9 = (TextView) childView.findViewById(R.id.item9);//目的地
		TextView textView10 = (TextView) childView.findViewById(R.id.item10);//出行时间
		TextView textView11 = (TextView) childView.findViewById(R.id.item11);//事由
		TextView textView12 = (TextView) childView.findViewById(R.id.item12);//归还证件时间及地点
		TextView textView13 = (TextView) childView.findViewById(R.id.item13);//在外停留时间
		textView1.setText(goAbroadEntity.getAbroadName());//姓名
		textView2.setText(goAbroadEntity.getAbroadSex());//性别
		textView3.setText(goAbroadEntity.getAbroadOutlook());//政治面貌
		textView4.setText(goAbroadEntity.getAbroadPassport());//因公护照
		textView5.setText(goAbroadEntity.getAbroadHongKongAndMacaoPass());//往来港澳通行证
		textView6.setText(goAbroadEntity.getAbroadTaiWai());//往来台湾通行证
		textView7.setText(goAbroadEntity.getAbroadDepartment());//所在单位
		textView8.setText(goAbroadEntity.getAbroadAge());//职务
		textView9.setText(goAbroadEntity.getAbroadDestination());//目的地
		textView10.setText(goAbroadEntity.getAbroadGoingTime());//出行时间
		textView11.setText(goAbroadEntity.getAbroadMatter());//事由
		textView12.setText(goAbroadEntity.getAbroadCertificate());//归还证件时间及地点
		textView13.setText(goAbroadEntity.getAbroadStopTime());//在外停留时间
		// The capture below sees only what is in the tree at measure time, so this child must be
		// added before the measure call for it to appear.
		contentLayout.addView(childView);
		contentLayout.setDrawingCacheEnabled(true);
		contentLayout.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(),
				contentLayout.getMeasuredHeight());
		contentLayout.buildDrawingCache();
		String path = null;
		try {
			Bitmap bitmap = contentLayout.getDrawingCache(false);
			path = SDCardUtils.getSDCardPath() + "/hxsj/";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			// Files from different form types share the one hxsj directory and are told apart only
			// by the millisecond in their names.
			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(path + fileName + ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			path = path + fileName + ".jpg";

		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		}
		return path;
	}

	/**
	 * Captures a borrow request from ApproveBorrow. All three cells live in borrow_table_layout
	 * itself, so no child layout is inflated or appended, and the image height follows that layout
	 * and its text.
	 */
	@SuppressLint("InflateParams")
	public static final String getBorrowBitmap(Context context,
			ApproveBorrow borrow) {
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.borrow_table_layout, null);
		TextView textView1 = (TextView) contentLayout.findViewById(R.id.item1);
		TextView textView2 = (TextView) contentLayout.findViewById(R.id.item2);
		TextView textView3 = (TextView) contentLayout.findViewById(R.id.item3);
		textView1.setText(borrow.getPerson());
		textView2.setText(borrow.getReason());
		// The amount is shown exactly as getAmount returns it; no number or currency formatting is
		// applied here.
		textView3.setText(borrow.getAmount());
		contentLayout.setDrawingCacheEnabled(true);
		contentLayout.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(),
				contentLayout.getMeasuredHeight());
		contentLayout.buildDrawingCache();
		String path = null;
		try {
			Bitmap bitmap = contentLayout.getDrawingCache(false);
			path = SDCardUtils.getSDCardPath() + "/hxsj/";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(path + fileName + ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			path = path + fileName + ".jpg";
		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		}
		return path;
	}

	/**
	 * 动态表单截屏
	 */
	@SuppressLint("InflateParams")
	public static final String getDynamicBitmap(Context context,
			List<TableModelList> list) {
		// Builds a grid: a header row from the element names of the first entry, then one data row
		// per entry. Column widths are taken from the header, so every row lines up.
		String path = null;
		// The root attach_image_base is used only to reach layout_attachment. Measuring, layout
		// and capture all run on that inner container, so anything the root holds outside it is
		// not in the image.
		View view = LayoutInflater.from(context).inflate(
				R.layout.attach_image_base, null);
		LinearLayout contentLayout = (LinearLayout) view
				.findViewById(R.id.layout_attachment);
		// Running pixel width of all columns except the last, used to work out how much screen
		// width the last column must fill.
		int column = 0;
		// The column count comes from the first entry. The list therefore must not be empty, and
		// every entry needs at least this many elements; otherwise get throws
		// IndexOutOfBoundsException.
		int value = list.get(0).getElements_list().size();
		// One width per column, set while building the header and reused for every data cell in
		// that column.
		int[] tw = new int[value];
		LinearLayout holder = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.attach_image_base_holder, null);
		for (int i = 0; i < value; i++) {
			LinearLayout layout = (LinearLayout) LayoutInflater
					.from(context).inflate(
							R.layout.attach_image_base_content1, null);
			TextView text = (TextView) layout.findViewById(R.id.rowtext);
			text.setText(list.get(0).getElements_list().get(i)
					.getElement_name());
			// The same unconstrained spec is used for width and height, so getMeasuredWidth gives
			// the natural width of the name rather than a width limited by any parent.
			int wd = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			text.measure(wd, wd);
			// 最后一列至少占满剩余的屏幕宽度
			if (i == value - 1) {
				// With a 1080 px screen and earlier columns of 200 and 300 px, column is 500, so a
				// 150 px last name is widened to 580. A 700 px name keeps 700 and the grid becomes
				// wider than the screen. With a single column, column is 0 and that column gets
				// the whole screen width.
				if (text.getMeasuredWidth() < ScreenUtils
						.getScreenWidth(context) - column) {
					tw[i] = ScreenUtils.getScreenWidth(context) - column;
				} else {
					tw[i] = text.getMeasuredWidth();
				}
				// Only the last header cell gets an explicit width. Earlier header cells keep
				// their measured width, which equals their tw entry.
				text.setWidth(tw[i]);
			} else {
				tw[i] = text.getMeasuredWidth();
				// Runs only for columns before the last, so column never includes the last
				// column's width.
				column += tw[i];
			}
			holder.addView(layout);
		}
		contentLayout.addView(holder);
		// Starts at 0, so the first entry, whose names formed the header, also appears as the
		// first data row with its values.
		for (int j = 0; j < list.size(); j++) {
			LinearLayout childerholder = (LinearLayout) LayoutInflater
					.from(context).inflate(
							R.layout.attach_image_base_holder, null);
			for (int i = 0; i < value; i++) {
				LinearLayout layout = (LinearLayout) LayoutInflater.from(
						context).inflate(R.layout.attach_image_base_content2,
						null);
				TextView text = (TextView) layout.findViewById(R.id.rowtext);
				// Data cells show element data, while the header shows element names of the first
				// entry only; names held by other entries are not displayed.
				text.setText(list.get(j).getElements_list().get(i)
						.getElement_data());
				// Fixes the cell to its column width, so a value wider than its header does not
				// widen the column; the header text alone decides each width.
				text.setWidth(tw[i]);
				childerholder.addView(layout);
			}
			contentLayout.addView(childerholder);
		}
		contentLayout.setDrawingCacheEnabled(true);
		contentLayout.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(),
				contentLayout.getMeasuredHeight());
		contentLayout.buildDrawingCache();
		try {
			Bitmap bitmap = contentLayout.getDrawingCache(false);
			// getDrawingCache returns null when the cache cannot be built, for example when the
			// container measures to zero width or height. Here that ends the method with null
			// before any directory or file is touched.
			if (bitmap == null) {
				return null;
			}
			path = SDCardUtils.getSDCardPath() + "/hxsj/";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(path + fileName + ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			path = path + fileName + ".jpg";
		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		}
		return path;
	}

	/**
	 * 用车申请表单
	 */
	@SuppressLint("InflateParams")
	public static final String getOfficeCarBitmap(Context context,
			OfficeCarForm ocf) {
		// Fills the seven cells of office_car_table_header directly. No rows are added, so the
		// image size follows that layout and the length of the text.
		String path = null;
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.office_car_table_header, null);
		TextView department = (TextView) contentLayout
				.findViewById(R.id.department);
		TextView passenger = (TextView) contentLayout
				.findViewById(R.id.passenger);
		TextView carNumber = (TextView) contentLayout
				.findViewById(R.id.carNumber);
		TextView driver = (TextView) contentLayout.findViewById(R.id.driver);
		TextView startTime = (TextView) contentLayout
				.findViewById(R.id.startTime);
		TextView endTime = (TextView) contentLayout.findViewById(R.id.endTime);
		TextView reason = (TextView) contentLayout.findViewById(R.id.reason);
		department.setText(ocf.getDepartment());
		passenger.setText(ocf.getPassenger());
		carNumber.setText(ocf.getCar_no());
		driver.setText(ocf.getDriver());
		// The start and end times each get a run of spaces and a closing character, "起" after the
		// start and "止" after the end, so a start value T shows as "T        起".
		startTime.setText(ocf.getStart_time()+"        起");
		endTime.setText(ocf.getEnd_time()+"        止");
		reason.setText(ocf.getReason());

		contentLayout.setDrawingCacheEnabled(true);
		contentLayout.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(),
				contentLayout.getMeasuredHeight());
		contentLayout.buildDrawingCache();
		try {
			Bitmap bitmap = contentLayout.getDrawingCache(false);
			// Appends "hxsj/" with no leading separator. The directory is nested under the storage
			// path only if getSDCardPath() ends with a separator; otherwise "hxsj" is joined onto
			// its last segment.
			path = SDCardUtils.getSDCardPath() + "hxsj/";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(path + fileName + ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			path = path + fileName + ".jpg";
		} catch (IOException e2) {
			e2.printStackTrace();
			path = null;
		}
		return path;
	}

	/**
	 * 出差申请表单
	 */
	@SuppressLint("InflateParams")
	public static final String getOfficeTripBitmap(Context context,
			JourneyForm jf) {
		// Every cell lives in approval_table_header, so the image is a fixed form with no appended
		// rows. The four personal and four destination slots map one to one onto the getters of
		// the same number.
		String path = null;
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.approval_table_header,
				null);

		TextView tvPersonal1 = (TextView) contentLayout.findViewById(R.id.tv_approval_personal1);
		TextView tvPersonal2 = (TextView) contentLayout.findViewById(R.id.tv_approval_personal2);
		TextView tvPersonal3 = (TextView) contentLayout.findViewById(R.id.tv_approval_personal3);
		TextView tvPersonal4 = (TextView) contentLayout.findViewById(R.id.tv_approval_personal4);

		TextView tvDestination1 = (TextView) contentLayout.findViewById(R.id.tv_approval_destination1);
		TextView tvDestination2 = (TextView) contentLayout.findViewById(R.id.tv_approval_destination2);
		TextView tvDestination3 = (TextView) contentLayout.findViewById(R.id.tv_approval_destination3);
		TextView tvDestination4 = (TextView) contentLayout.findViewById(R.id.tv_approval_destination4);

		TextView tvApprovalPeers = (TextView) contentLayout.findViewById(R.id.tv_approval_peers);
		TextView tvSendPlance = (TextView) contentLayout.findViewById(R.id.tv_form_send_plance);
		TextView tvTask = (TextView) contentLayout.findViewById(R.id.tv_approval_task);

		TextView tvReson = (TextView) contentLayout.findViewById(R.id.tv_approval_reson);
		TextView tvSendCar = (TextView) contentLayout.findViewById(R.id.tv_approval_send_car);
		TextView tvDays = (TextView) contentLayout.findViewById(R.id.tv_approval_days);

		TextView tvStartTime = (TextView) contentLayout.findViewById(R.id.tv_approval_start_time);
		TextView tvEndTime = (TextView) contentLayout.findViewById(R.id.tv_approval_end_time);



		tvPersonal1.setText(jf.getPersonal1());
		tvPersonal2.setText(jf.getPersonal2());
		tvPersonal3.setText(jf.getPersonal3());
		tvPersonal4.setText(jf.getPersonal4());

		tvDestination1.setText(jf.getDestination1());
		tvDestination2.setText(jf.getDestination2());
		tvDestination3.setText(jf.getDestination3());
		tvDestination4.setText(jf.getDestination4());

		tvApprovalPeers.setText(jf.getPersonal2());

		tvTask.setText(jf.getTask_info());
		tvReson.setText(jf.getReson());
		// send_car is a string flag: exactly "1" shows "是", and anything else, including "0" or an
		// empty string, shows "否". It must be non-null because equals is called on it.
		if(jf.getSend_car().equals("1")){
			tvSendCar.setText("是");
		}else{
			tvSendCar.setText("否");
		}

		// Appending "" turns the days value into text, so setText receives a CharSequence. If
		// getDays() returns an int, passing it directly would select the overload that treats the
		// number as a string resource id.
		tvDays.setText(jf.getDays()+"");

		tvStartTime.setText(jf.getBegin_date());
		tvEndTime.setText(jf.getEnd_date());

		// Unlike send_car, the plane flag is a boolean, mapped true to "是" and false to "否".
		tvSendPlance.setText(jf.isSend_plance()?"是":"否");

		contentLayout.setDrawingCacheEnabled(true);
		contentLayout.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(),
				contentLayout.getMeasuredHeight());
		contentLayout.buildDrawingCache();
		try {
			Bitmap bitmap = contentLayout.getDrawingCache(false);
			// Same "hxsj/" join as getOfficeCarBitmap, so the same separator rule applies.
			path = SDCardUtils.getSDCardPath() + "hxsj/";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(path + fileName + ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			path = path + fileName + ".jpg";
		} catch (IOException e2) {
			e2.printStackTrace();
			path = null;
		}
		return path;
	}

	/**
	 * 进修申请表单截屏
	 */
	@SuppressLint("InflateParams")
	public static final String getFurtherEducationBitmap(Context context,
			FurtherForm form) {
		// Copies eleven FurtherForm getters one to one into the matching txt_ cells of
		// approval_further_education. There is no list data and no composed text, so each cell
		// shows the bean value unchanged.
		String path = null;
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.approval_further_education, null);

		TextView txt_user_name = (TextView) contentLayout
				.findViewById(R.id.txt_user_name);
		TextView txt_user_sex = (TextView) contentLayout
				.findViewById(R.id.txt_user_sex);
		TextView txt_user_birthday = (TextView) contentLayout
				.findViewById(R.id.txt_user_birthday);
		TextView txt_department = (TextView) contentLayout
				.findViewById(R.id.txt_department);
		TextView txt_graduate_school_major = (TextView) contentLayout
				.findViewById(R.id.txt_graduate_school_major);
		TextView txt_user_degree = (TextView) contentLayout
				.findViewById(R.id.txt_user_degree);
		TextView txt_graduate_date = (TextView) contentLayout
				.findViewById(R.id.txt_graduate_date);
		TextView txt_now_major = (TextView) contentLayout
				.findViewById(R.id.txt_now_major);
		TextView txt_study_major = (TextView) contentLayout
				.findViewById(R.id.txt_study_major);
		TextView txt_study_school = (TextView) contentLayout
				.findViewById(R.id.txt_study_school);
		TextView txt_study_type = (TextView) contentLayout
				.findViewById(R.id.txt_study_type);

		txt_user_name.setText(form.getUser_name());
		txt_user_sex.setText(form.getUser_sex());
		txt_user_birthday.setText(form.getUser_birthday());
		txt_department.setText(form.getDepartment());
		txt_graduate_school_major.setText(form.getGraduate_school_major());
		txt_user_degree.setText(form.getUser_degree());
		txt_graduate_date.setText(form.getGraduate_date());
		txt_now_major.setText(form.getNow_major());
		txt_study_major.setText(form.getStudy_major());
		txt_study_school.setText(form.getStudy_school());
		txt_study_type.setText(form.getStudy_type());
		// Capture starts only after every cell is set; text changed after buildDrawingCache would
		// not appear in the saved bitmap.
		contentLayout.setDrawingCacheEnabled(true);
		contentLayout.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(),
				contentLayout.getMeasuredHeight());
		contentLayout.buildDrawingCache();
		try {
			Bitmap bitmap = contentLayout.getDrawingCache(false);
			path = SDCardUtils.getSDCardPath() + "hxsj/";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(path + fileName + ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			path = path + fileName + ".jpg";
		} catch (IOException e2) {
			e2.printStackTrace();
			path = null;
		}
		return path;
	}

	/**
	 * 岗位调动申请表单截屏
	 */
	@SuppressLint("InflateParams")
	public static final String getJobTransferBitmap(Context context,
			JobTransferForm form) {
		// Fills approval_job_transfer from JobTransferForm. Ten cells are copied unchanged, and
		// only the change-type cell is composed from two values.
		String path = null;
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.approval_job_transfer, null);

		TextView txt_user_name = (TextView) contentLayout
				.findViewById(R.id.txt_user_name);
		TextView txt_user_sex = (TextView) contentLayout
				.findViewById(R.id.txt_user_sex);
		TextView txt_user_birthday = (TextView) contentLayout
				.findViewById(R.id.txt_user_birthday);
		TextView txt_user_degree = (TextView) contentLayout
				.findViewById(R.id.txt_user_degree);
		TextView txt_political_identity = (TextView) contentLayout
				.findViewById(R.id.txt_political_identity);
		TextView txt_hire_date = (TextView) contentLayout
				.findViewById(R.id.txt_hire_date);
		TextView txt_now_position = (TextView) contentLayout
				.findViewById(R.id.txt_now_position);
		TextView txt_now_department = (TextView) contentLayout
				.findViewById(R.id.txt_now_department);
		TextView txt_to_position = (TextView) contentLayout
				.findViewById(R.id.txt_to_position);
		TextView txt_to_department = (TextView) contentLayout
				.findViewById(R.id.txt_to_department);
		TextView txt_change_type = (TextView) contentLayout
				.findViewById(R.id.txt_change_type);

		txt_user_name.setText(form.getUser_name());
		txt_user_sex.setText(form.getUser_sex());
		txt_user_birthday.setText(form.getUser_birthday());
		txt_user_degree.setText(form.getUser_degree());
		txt_political_identity.setText(form.getPolitical_identity());
		txt_hire_date.setText(form.getHire_date());
		txt_now_position.setText(form.getNow_position());
		txt_now_department.setText(form.getNow_department());
		txt_to_position.setText(form.getTo_position());
		txt_to_department.setText(form.getTo_department());
		String chType = "";
		// A change type of exactly "其他" is followed by ":" and the free-text other_type, so
		// other_type X gives "其他:X". Any other type gets ": " and the fixed text 学校统一安排的岗位调整
		// instead, and other_type is then not shown. The change type must be non-null.
		if (form.getChange_type().equals("其他")) {
			chType = chType + form.getChange_type() + ":"
					+ form.getOther_type();
		} else {
			chType = chType + form.getChange_type() + ": 学校统一安排的岗位调整";
		}
		txt_change_type.setText(chType);
		contentLayout.setDrawingCacheEnabled(true);
		contentLayout.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(),
				contentLayout.getMeasuredHeight());
		contentLayout.buildDrawingCache();
		try {
			Bitmap bitmap = contentLayout.getDrawingCache(false);
			path = SDCardUtils.getSDCardPath() + "hxsj/";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(path + fileName + ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			path = path + fileName + ".jpg";
		} catch (IOException e2) {
			e2.printStackTrace();
			path = null;
		}
		return path;
	}

	/**
	 * 离职申请表单截屏
	 */
	@SuppressLint("InflateParams")
	public static final String getLeaveOfficeBitmap(Context context,
			LeaveOfficeForm form) {
		// Copies eleven LeaveOfficeForm getters into approval_leave_office without formatting; the
		// txt_meno cell receives getMemo().
		String path = null;
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.approval_leave_office, null);
		TextView tvName = (TextView) contentLayout
				.findViewById(R.id.txt_user_name);
		TextView tvSex = (TextView) contentLayout
				.findViewById(R.id.txt_user_sex);
		TextView txt_user_birthday = (TextView) contentLayout
				.findViewById(R.id.txt_user_birthday);
		TextView txt_native_place = (TextView) contentLayout
				.findViewById(R.id.txt_native_place);
		TextView txt_political_identity = (TextView) contentLayout
				.findViewById(R.id.txt_political_identity);
		TextView txt_user_degree = (TextView) contentLayout
				.findViewById(R.id.txt_user_degree);
		TextView txt_hire_date = (TextView) contentLayout
				.findViewById(R.id.txt_hire_date);
		TextView txt_user_post = (TextView) contentLayout
				.findViewById(R.id.txt_user_post);
		TextView txt_quit_gone = (TextView) contentLayout
				.findViewById(R.id.txt_quit_gone);
		TextView txt_quit_time = (TextView) contentLayout
				.findViewById(R.id.txt_quit_time);
		TextView txt_meno = (TextView) contentLayout.findViewById(R.id.txt_meno);

		tvName.setText(form.getUser_name());
		tvSex.setText(form.getUser_sex());
		txt_user_birthday.setText(form.getUser_birthday());
		txt_native_place.setText(form.getNative_place());
		txt_political_identity.setText(form.getPolitical_identity());
		txt_user_degree.setText(form.getUser_degree());
		txt_hire_date.setText(form.getHire_date());
		txt_user_post.setText(form.getUser_post());
		txt_quit_gone.setText(form.getQuit_gone());
		txt_quit_time.setText(form.getQuit_time());
		txt_meno.setText(form.getMemo());
		contentLayout.setDrawingCacheEnabled(true);
		contentLayout.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(),
				contentLayout.getMeasuredHeight());
		contentLayout.buildDrawingCache();
		try {
			Bitmap bitmap = contentLayout.getDrawingCache(false);
			path = SDCardUtils.getSDCardPath() + "hxsj/";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(path + fileName + ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			path = path + fileName + ".jpg";
		} catch (IOException e2) {
			e2.printStackTrace();
			path = null;
		}
		return path;
	}

	/**
	 * 人员离职报告表单截屏
	 */
	@SuppressLint("InflateParams")
	public static final String getLeaveOfficeReportBitmap(Context context,
			LeaveReportForm form) {
		// Fills four cells of approval_leave_office_report. The cell with id tv_transferred_post
		// receives getGone_reason(), and tv_phone receives getSer_tel().
		String path = null;
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.approval_leave_office_report, null);
		TextView tvName = (TextView) contentLayout.findViewById(R.id.tv_name);
		TextView tvDeparment = (TextView) contentLayout
				.findViewById(R.id.tv_department);
		TextView tv_transferred_post = (TextView) contentLayout
				.findViewById(R.id.tv_transferred_post);
		TextView tv_phone = (TextView) contentLayout.findViewById(R.id.tv_phone);

		tvName.setText(form.getUser_name());
		tvDeparment.setText(form.getDepartment());
		tv_transferred_post.setText(form.getGone_reason());
		tv_phone.setText(form.getSer_tel());
		contentLayout.setDrawingCacheEnabled(true);
		contentLayout.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(),
				contentLayout.getMeasuredHeight());
		contentLayout.buildDrawingCache();
		try {
			Bitmap bitmap = contentLayout.getDrawingCache(false);
			path = SDCardUtils.getSDCardPath() + "hxsj/";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(path + fileName + ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			path = path + fileName + ".jpg";
		} catch (IOException e2) {
			e2.printStackTrace();
			path = null;
		}
		return path;
	}

	/**
	 * 差旅报销表单截屏
	 */
	@SuppressLint("InflateParams")
	public static final String getTravelReimbursementBitmap(Context context,TravelReimbursementBean trb,List<TravelReimbursementBean> trbList) {
		// Header fields come from trb and the itinerary rows from trbList. The two are separate
		// arguments, so trb is not drawn as a row unless it is also in the list.
		String path = null;
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.approval_chailv, null);
		TextView department = (TextView) contentLayout.findViewById(R.id.txt_department);
		TextView data = (TextView) contentLayout.findViewById(R.id.txt_data);
		TextView personal = (TextView) contentLayout.findViewById(R.id.txt_personal_name);
		TextView phone = (TextView) contentLayout.findViewById(R.id.txt_phone_num);
		TextView reason = (TextView) contentLayout.findViewById(R.id.txt_reason);
		TextView num = (TextView) contentLayout.findViewById(R.id.txt_renshu);
		// Rows go into this inner container rather than onto contentLayout, so they appear
		// wherever ll_approval_item1 sits in approval_chailv.
		LinearLayout ll_approval_item1 = (LinearLayout) contentLayout.findViewById(R.id.ll_approval_item1);

		department.setText(trb.getDocuments_edit_department());
		data.setText(trb.getTxt_reimbursement_date());
		personal.setText(trb.getDocuments_person_name());
		phone.setText(trb.getDocuments_person_phone());
		reason.setText(trb.getReason());
		num.setText(trb.getDocuments_number());

		// Adds one approval_chailv_dibu row per entry, in list order. trbList must be non-null,
		// and an empty list leaves the container empty.
		for(int k=0;k<trbList.size();k++){
			TravelReimbursementBean trBean = trbList.get(k);
			LinearLayout contentLayout1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.approval_chailv_dibu, null);
			TextView gotime = (TextView) contentLayout1.findViewById(R.id.txt_chufa_shijian);
			TextView goplace = (TextView) contentLayout1.findViewById(R.id.txt_xianshi_chufadi);
			TextView arrivetime = (TextView) contentLayout1.findViewById(R.id.txt_xianshi_daodashijian);
			TextView arriveplace = (TextView) contentLayout1.findViewById(R.id.txt_daodaplace_xianshi);
			TextView mode = (TextView) contentLayout1.findViewById(R.id.txt_fangshi_xs);
			TextView stop = (TextView) contentLayout1.findViewById(R.id.txt_tingliu_xs);
			gotime.setText(trBean.getDeparture_time());
			goplace.setText(trBean.getDeparture_location());
			arrivetime.setText(trBean.getArrive_time());
			arriveplace.setText(trBean.getArrive_location());
			mode.setText(trBean.getDeparture_mode());
			stop.setText(trBean.getStopover_site());
			// Each row is added after its six cells are filled with departure and arrival times
			// and places, mode and stopover, all copied unchanged.
			ll_approval_item1.addView(contentLayout1);
		}
		contentLayout.setDrawingCacheEnabled(true);
		contentLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(),contentLayout.getMeasuredHeight());
		contentLayout.buildDrawingCache();
		try {
			Bitmap bitmap = contentLayout.getDrawingCache(false);
			path = SDCardUtils.getSDCardPath() + "hxsj/";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(path + fileName + ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			path = path + fileName + ".jpg";
		} catch (IOException e2) {
			e2.printStackTrace();
			path = null;
		}
		return path;
	}
	/**
	 * 查档申请表单截屏
	 */
	@SuppressLint("InflateParams")
	public static final String getChaDangBitmap(Context context, ChaDangBean cdb) {
		// Seven cells of approval_chadang_jietu are filled from ChaDangBean. The remarks go into
		// the cell with id tv_approval_task.
		String path = null;
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.approval_chadang_jietu, null);

		TextView cdPersonal = (TextView) contentLayout.findViewById(R.id.txt_cd_persnal);
		TextView cdTime = (TextView) contentLayout.findViewById(R.id.txt_cd_time);
		TextView cdContent = (TextView) contentLayout.findViewById(R.id.txt_cd_content);
		TextView cdPurpose = (TextView) contentLayout.findViewById(R.id.txt_cd_purpose);
		TextView cdRemarks = (TextView) contentLayout.findViewById(R.id.tv_approval_task);
		TextView cdDepartment = (TextView) contentLayout.findViewById(R.id.txt_cd_department);
		TextView cdBorrowMode = (TextView) contentLayout.findViewById(R.id.txt_cd_borrow_mode);
		
		cdPersonal.setText(cdb.getChadang_edit_manager());
		cdTime.setText(cdb.getTxt_cahdangTime());
		cdContent.setText(cdb.getChadang_edit_chadang_content());
		cdPurpose.setText(cdb.getChadang_edit_purpose());
		cdRemarks.setText(cdb.getChadang_edit_remarks());
		cdDepartment.setText(cdb.getChadang_department());
		cdBorrowMode.setText(cdb.getChadang_view_methord());
		
		contentLayout.setDrawingCacheEnabled(true);
		contentLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(),contentLayout.getMeasuredHeight());
		contentLayout.buildDrawingCache();
		try {
			Bitmap bitmap = contentLayout.getDrawingCache(false);
			path = SDCardUtils.getSDCardPath() + "hxsj/";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(path + fileName + ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			path = path + fileName + ".jpg";
		} catch (IOException e2) {
			e2.printStackTrace();
			path = null;
		}
		return path;
	}

	/**
	 * 用章申请表单截屏
	 */
	@SuppressLint("InflateParams")
	public static final String getSealBitmap(Context context, SealBean sb) {
		// approval_seal_jietu reuses the txt_cd_ ids of getChaDangBitmap's layout for holder,
		// time, seal name and purpose, and adds department, lend and self cells.
		String path = null;
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.approval_seal_jietu,null);

		TextView gzPersonal = (TextView) contentLayout.findViewById(R.id.txt_cd_persnal);
		TextView zgTime = (TextView) contentLayout.findViewById(R.id.txt_cd_time);
		TextView gzName = (TextView) contentLayout.findViewById(R.id.txt_cd_content);
		TextView gzPurpose = (TextView) contentLayout.findViewById(R.id.txt_cd_purpose);
		TextView gzRemarks = (TextView) contentLayout.findViewById(R.id.tv_approval_task);

		TextView tvDpt = (TextView) contentLayout.findViewById(R.id.tv_form_dpt);
		TextView tvLend = (TextView) contentLayout.findViewById(R.id.tv_form_lend);
		TextView tvSelf = (TextView) contentLayout.findViewById(R.id.tv_form_self);

		gzPersonal.setText(sb.getEdit_sealManager());
		zgTime.setText(sb.getTxt_sealChapterTime());
		gzName.setText(sb.getEdit_enterSealName());
		gzPurpose.setText(sb.getEdit_sealEditPurpose());
		gzRemarks.setText(sb.getEdit_sealEditRemarks());

		tvDpt.setText(sb.getSeal_department());
		// Two boolean flags become fixed text: isSendPlance maps to "是"/"否", and isOneself maps to
		// "本人" when true and "代办" when false.
		tvLend.setText(sb.isSendPlance()?"是":"否");
		tvSelf.setText(sb.isOneself()?"本人":"代办");
		
		contentLayout.setDrawingCacheEnabled(true);
		contentLayout
				.measure(MeasureSpec.makeMeasureSpec(0,
						MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0,
								MeasureSpec.UNSPECIFIED));
		contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(),
				contentLayout.getMeasuredHeight());
		contentLayout.buildDrawingCache();
		try {
			Bitmap bitmap = contentLayout.getDrawingCache(false);
			path = SDCardUtils.getSDCardPath() + "hxsj/";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(path + fileName + ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			path = path + fileName + ".jpg";
		} catch (IOException e2) {
			e2.printStackTrace();
			path = null;
		}
		return path;
	}
	
	/**
	 * 采购计划表单截屏
	 */
	@SuppressLint("InflateParams")
	public static final String getProcurementBitmap(Context context,ApprovalViewEntity ave,List<ApprovalViewEntity> aveList) {
		// Header cells come from ave and the item rows from aveList, so ave is not drawn as a row
		// unless it is also in the list.
		String path = null;
		LinearLayout contentLayou3 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.approval_procurement, null);
		TextView text1=(TextView) contentLayou3.findViewById(R.id.txt_cgjh_name);
		TextView text2=(TextView) contentLayou3.findViewById(R.id.txt_cgjh_project_source);
		TextView text3=(TextView) contentLayou3.findViewById(R.id.txt_cgjh_funding_sources);
		TextView text4=(TextView) contentLayou3.findViewById(R.id.txt_cgjh_Budget);
		TextView text5=(TextView) contentLayou3.findViewById(R.id.txt_cgjh_reporting_department);
		TextView text6=(TextView) contentLayou3.findViewById(R.id.txt_xiangmu_charge_person);
		TextView text7=(TextView) contentLayou3.findViewById(R.id.txt_cgjh_place);
		TextView text8=(TextView) contentLayou3.findViewById(R.id.txt_cgjh_time);
		TextView text9=(TextView) contentLayou3.findViewById(R.id.txt_cgjh_personal);
		TextView text10=(TextView) contentLayou3.findViewById(R.id.txt_cgjh_department_chargeperson);
		TextView text11=(TextView) contentLayou3.findViewById(R.id.txt_cgjh_reporting_personal);
		TextView text12=(TextView) contentLayou3.findViewById(R.id.txt_cgjh_reporting_time);
		// Item rows are added to this inner container, so they appear at its place in
		// approval_procurement.
		LinearLayout ll_approval_item=(LinearLayout) contentLayou3.findViewById(R.id.ll_approval_item);

		text1.setText(ave.getProject_name());
		text2.setText(ave.getProject_source());
		text3.setText(ave.getFunds_source());
		text4.setText(ave.getFunds_budget());
		text5.setText(ave.getApply_deparment());
		text6.setText(ave.getProject_leader());
		text7.setText(ave.getProject_place());
		text8.setText(ave.getProject_timelimit());
		text9.setText(ave.getPurchase_user());
		text10.setText(ave.getDeparment_leader());
		text11.setText(ave.getApply_user());
		text12.setText(ave.getApply_date());
		// Adds one row per entry in list order. aveList must be non-null, and an empty list leaves
		// the item container empty.
		for(int j=0;j<aveList.size();j++){
			ApprovalViewEntity aventity = aveList.get(j);
			View contentLayoutl;
			// Inflating with a null root ignores the root layout_ attributes of
			// appoval_procurement_item; the row gets the container's default parameters when
			// addView attaches it.
			contentLayoutl = View.inflate(context,R.layout.appoval_procurement_item, null);
			TextView text13=(TextView) contentLayoutl.findViewById(R.id.txt_serial_number);//序号
			TextView text14=(TextView) contentLayoutl.findViewById(R.id.txt_adap_name);//资产/用品名
			TextView text15=(TextView) contentLayoutl.findViewById(R.id.txt_model);//规格/型号
			TextView text16=(TextView) contentLayoutl.findViewById(R.id.txt_company);//单位
			TextView text17=(TextView) contentLayoutl.findViewById(R.id.txt_number);//数量
			TextView text18=(TextView) contentLayoutl.findViewById(R.id.txt_unit_price);//单价（元）
			TextView text19=(TextView) contentLayoutl.findViewById(R.id.txt_total_budget);//总预算（元）
			// The serial number comes from getNum() rather than from the loop index j, so rows
			// show whatever numbering the entities carry.
			text13.setText(aventity.getNum());
			text14.setText(aventity.getName());
			text15.setText(aventity.getModel());
			text16.setText(aventity.getUnit());
			text17.setText(aventity.getNumber());
			text18.setText(aventity.getBudgetUnit());
			text19.setText(aventity.getProjectAddress());
			ll_approval_item.addView(contentLayoutl);
		}
		// All rows must be added before this point, since measure and layout compute the image
		// size from the children present now.
		contentLayou3.setDrawingCacheEnabled(true);
		contentLayou3.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		contentLayou3.layout(0, 0, contentLayou3.getMeasuredWidth(),contentLayou3.getMeasuredHeight());
		contentLayou3.buildDrawingCache();
		try {
			Bitmap bitmap = contentLayou3.getDrawingCache(false);
			path = SDCardUtils.getSDCardPath() + "hxsj/";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(path + fileName + ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			path = path + fileName + ".jpg";
		} catch (IOException e2) {
			e2.printStackTrace();
			path = null;
		}
		return path;
	}
	
	/**
	 * 销假表单截屏
	 */
	@SuppressLint("InflateParams")
	public static final String getDestroyBitmap(Context context,
			DestroyForm destroyForm) {
		// destroy_table_buttom1 is the container, and each entry adds one absent_table_buttom3
		// block. Two entries give two stacked blocks; none leaves only the container.
		String path = null;
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.destroy_table_buttom1, null);
		// getDestroy() is read anew for every field and must return a non-null list.
		for (int i = 0; i < destroyForm.getDestroy().size(); i++) {
			View childView = LayoutInflater.from(context).inflate(
					R.layout.absent_table_buttom3, null);
			TextView textView3 = (TextView) childView
					.findViewById(R.id.start_notify);// 第二行第一个
			TextView textView4 = (TextView) childView
					.findViewById(R.id.start_time);// 第二行第二个
			TextView textView5 = (TextView) childView
					.findViewById(R.id.end_notify);// 第三行第一个
			TextView textView6 = (TextView) childView
					.findViewById(R.id.end_time);// 第三行第二个
			TextView textView7 = (TextView) childView
					.findViewById(R.id.hour_notify);// 第四行第一个
			TextView textView8 = (TextView) childView
					.findViewById(R.id.hour_time);// 第四行第二个
			TextView textView9 = (TextView) childView
					.findViewById(R.id.reason_notify);// 第五行第一个
			TextView textView10 = (TextView) childView
					.findViewById(R.id.reason_text);// 第五行第二个
			// The label cells are filled in code with fixed text (开始时间, 结束时间, 天数, 销假原因), so each
			// block pairs a label with the matching value from the entry.
			textView3.setText("开始时间");
			textView4.setText(destroyForm.getDestroy().get(i)
					.getDestroy_starttime());
			textView5.setText("结束时间");
			textView6.setText(destroyForm.getDestroy().get(i)
					.getDestroy_endtime());
			textView7.setText("天数");
			textView8.setText(destroyForm.getDestroy().get(i)
					.getDestroy_duration());
			textView9.setText("销假原因");
			textView10.setText(destroyForm.getDestroy().get(i)
					.getEt_newapprove_reason());
			contentLayout.addView(childView);
		}
		contentLayout.setDrawingCacheEnabled(true);
		contentLayout.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(),
				contentLayout.getMeasuredHeight());
		contentLayout.buildDrawingCache();
		try {
			Bitmap bitmap = contentLayout.getDrawingCache(false);
			// Uses the "/hxsj/" form, like getBusinessTripBitmap.
			path = SDCardUtils.getSDCardPath() + "/hxsj/";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(path + fileName + ".jpg");
			myCaptureFile.canWrite();
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			path = path + fileName + ".jpg";

		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		}
		return path;
	}
	
	public static final String getDocumentBitmap(Context context,
			DocBean docBean) {
		String path = null;
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.destroy_table_buttom1, null);
		
		View childView = LayoutInflater.from(context).inflate(
				R.layout.layout_document_table, null);
		TextView tvTime=(TextView) childView.findViewById(R.id.tv_doc_time);
		TextView tvCount=(TextView) childView.findViewById(R.id.tv_doc_count);
		TextView tvFrom=(TextView) childView.findViewById(R.id.tv_doc_from);
		TextView tvTitle=(TextView) childView.findViewById(R.id.tv_title);
		TextView tvNo=(TextView) childView.findViewById(R.id.tv_no);
		TextView tvFlag=(TextView) childView.findViewById(R.id.tv_flag);
		
		tvTime.setText(docBean.getReceived_date());
		tvCount.setText(docBean.getOffice_count());
		tvFrom.setText(docBean.getOffice_unit());
		tvTitle.setText(docBean.getOffice_title());
		tvNo.setText(docBean.getOffice_no());
		// The remark is shown in the tv_flag cell.
		tvFlag.setText(docBean.getRemark());
		contentLayout.addView(childView);
		
		
		contentLayout.setDrawingCacheEnabled(true);
		contentLayout.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(),
				contentLayout.getMeasuredHeight());
		contentLayout.buildDrawingCache();
		try {
			Bitmap bitmap = contentLayout.getDrawingCache(false);
			path = SDCardUtils.getSDCardPath() + "/hxsj/";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(path + fileName + ".jpg");
			myCaptureFile.canWrite();
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			path = path + fileName + ".jpg";

		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		}
		return path;
	}
	
	/**
	 * 单据报销表单截屏
	 */
	@SuppressLint("InflateParams")
	public static final String getExpanseBitmap(Context context,Expense expense) {
		// Fills approval_danjubaoxiao with header values, seven expenditure and amount pairs, a
		// purpose and a total, all taken from one Expense.
		String path = null;
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.approval_danjubaoxiao, null);
		TextView department = (TextView) contentLayout.findViewById(R.id.txt_department);
		TextView baoxiaoPerson = (TextView) contentLayout.findViewById(R.id.txt_baoxiaoPerson);
		TextView baoxiaoData = (TextView) contentLayout.findViewById(R.id.txt_baoxiaoData);
		TextView num_paper = (TextView) contentLayout.findViewById(R.id.txt_num_paper);
		TextView tv_approval_danju_task = (TextView) contentLayout.findViewById(R.id.tv_approval_danju_task);
		TextView expenditure1 = (TextView) contentLayout.findViewById(R.id.txt_expenditure1);
		TextView expenditure2 = (TextView) contentLayout.findViewById(R.id.txt_expenditure2);
		TextView expenditure3 = (TextView) contentLayout.findViewById(R.id.txt_expenditure3);
		TextView expenditure4 = (TextView) contentLayout.findViewById(R.id.txt_expenditure4);
		TextView expenditure5 = (TextView) contentLayout.findViewById(R.id.txt_expenditure5);
		TextView expenditure6 = (TextView) contentLayout.findViewById(R.id.txt_expenditure6);
		TextView expenditure7 = (TextView) contentLayout.findViewById(R.id.txt_expenditure7);
		TextView money1 = (TextView) contentLayout.findViewById(R.id.txt_money1);
		TextView money2 = (TextView) contentLayout.findViewById(R.id.txt_money2);
		TextView money3 = (TextView) contentLayout.findViewById(R.id.txt_money3);
		TextView money4 = (TextView) contentLayout.findViewById(R.id.txt_money4);
		TextView money5 = (TextView) contentLayout.findViewById(R.id.txt_money5);
		TextView money6 = (TextView) contentLayout.findViewById(R.id.txt_money6);
		TextView money7 = (TextView) contentLayout.findViewById(R.id.txt_money7);
		TextView purpose = (TextView) contentLayout.findViewById(R.id.txt_purpose);
		
		department.setText(expense.getDocuments_edit_department());
		baoxiaoPerson.setText(expense.getDocuments_edit_person());
		baoxiaoData.setText(expense.getBaoxiaoData());
		num_paper.setText(expense.getDocuments_number_documents());
		
		// The first account name is passed through unchanged, while accounts 2 to 7 and all seven
		// amounts go through a null check.
		expenditure1.setText(expense.getExpenditure_account1());
		// A null amount shows as an empty cell. A non-null one is turned into text with +"", so a
		// numeric amount 12.5 shows as "12.5".
		money1.setText(expense.getAmount_money1()==null?"":(expense.getAmount_money1()+""));
		expenditure2.setText(expense.getExpenditure_account2()==null?"":(expense.getExpenditure_account2()+""));
		money2.setText(expense.getAmount_money2()==null?"":(expense.getAmount_money2()+""));
		expenditure3.setText(expense.getExpenditure_account3()==null?"":(expense.getExpenditure_account3()+""));
		money3.setText(expense.getAmount_money3()==null?"":(expense.getAmount_money3()+""));
		expenditure4.setText(expense.getExpenditure_account4()==null?"":(expense.getExpenditure_account4()+""));
		money4.setText(expense.getAmount_money4()==null?"":(expense.getAmount_money4()+""));
		expenditure5.setText(expense.getExpenditure_account5()==null?"":(expense.getExpenditure_account5()+""));
		money5.setText(expense.getAmount_money5()==null?"":(expense.getAmount_money5()+""));
		expenditure6.setText(expense.getExpenditure_account6()==null?"":(expense.getExpenditure_account6()+""));
		money6.setText(expense.getAmount_money6()==null?"":(expense.getAmount_money6()+""));
		expenditure7.setText(expense.getExpenditure_account7()==null?"":(expense.getExpenditure_account7()+""));
		money7.setText(expense.getAmount_money7()==null?"":(expense.getAmount_money7()+""));
		purpose.setText(expense.getDocuments_purpose());
		// The total amount goes into the cell with id tv_approval_danju_task.
		tv_approval_danju_task.setText(expense.getDocuments_amount_money());
		
		contentLayout.setDrawingCacheEnabled(true);
		contentLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(),contentLayout.getMeasuredHeight());
		contentLayout.buildDrawingCache();
		try {
			Bitmap bitmap = contentLayout.getDrawingCache(false);
			path = SDCardUtils.getSDCardPath() + "hxsj/";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(path + fileName + ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			path = path + fileName + ".jpg";
		} catch (IOException e2) {
			e2.printStackTrace();
			path = null;
		}
		return path;
	}

	

	/**
	 * Takes plain strings instead of a bean and writes them into business_car_table_header. The
	 * parameters do not match the cell ids by name: destination goes into carNumber and usageMode
	 * into reason.
	 */
	public static final String getBusinessBitmap(Context context, String departmentName, String destination, String startTime, String endTime, String usageMode) {
		String path = null;
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.business_car_table_header,	null);
		TextView tvDepartment = (TextView) contentLayout.findViewById(R.id.department);
		TextView tvCarNumber = (TextView) contentLayout.findViewById(R.id.carNumber);
		TextView tvStartTime = (TextView) contentLayout.findViewById(R.id.startTime);
		TextView tvReason = (TextView) contentLayout.findViewById(R.id.reason);

		tvDepartment.setText(departmentName);
		tvCarNumber.setText(destination);
		// Start and end share one cell, joined as "{start}   至   {end}", e.g. "A   至   B"; a null
		// end shows as "null".
		tvStartTime.setText(startTime + "   至   " + endTime);
		tvReason.setText(usageMode);

		contentLayout.setDrawingCacheEnabled(true);
		contentLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(), contentLayout.getMeasuredHeight());
		contentLayout.buildDrawingCache();
		try {
			Bitmap bitmap = contentLayout.getDrawingCache(false);
			// Uses the "hxsj/" join, so the directory is nested only if getSDCardPath() ends with
			// a separator.
			path = SDCardUtils.getSDCardPath() + "hxsj/";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(path + fileName + ".jpg");
			myCaptureFile.canWrite();
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			path = path + fileName + ".jpg";

		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		}
		return path;
	}
	/**
	 * Fills business_apply_car_table_header from four strings; strReason goes into the
	 * vehicle-and-destination cell.
	 */
	public static final String getBusinessFormBitmap(Context context, String applicant, String applyDept, String passengerNum, String strReason) {
		String path = null;
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.business_apply_car_table_header,
				null);
		TextView tvVehicleDestination = (TextView) contentLayout.findViewById(R.id.tv_vehicle_and_destination);
		TextView tvDept = (TextView) contentLayout.findViewById(R.id.tv_form_dept);
		TextView tvApplicant = (TextView) contentLayout.findViewById(R.id.tv_form_applicant);
		TextView tvNum = (TextView) contentLayout.findViewById(R.id.tv_passenger_form_num);
		TextView tvWay = (TextView) contentLayout.findViewById(R.id.tv_way_mode_name);
		tvApplicant.setText(applicant);
		tvDept.setText(applyDept);
		tvNum.setText(passengerNum);
		// The way cell is always set to an empty string, whatever text the layout declares for it.
		tvWay.setText("");
		tvVehicleDestination.setText(strReason);

		contentLayout.setDrawingCacheEnabled(true);
		contentLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(), contentLayout.getMeasuredHeight());
		contentLayout.buildDrawingCache();
		try {
			Bitmap bitmap = contentLayout.getDrawingCache(false);
			path = SDCardUtils.getSDCardPath() + "hxsj/";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(path + fileName + ".jpg");
			myCaptureFile.canWrite();
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			path = path + fileName + ".jpg";

		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		}
		return path;
	}
	/**
	 * Seven string parameters fill apply_loan_table_header one to one; the first, destination, is
	 * written into the cell with id department.
	 */
	public static final String getApplyLoanBitmap(Context context,  String destination, String loanDate, String applyPeople, String contactNumber, String loanCause, String borrowingBalance, String modePayment) {
		String path = null;
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.apply_loan_table_header,
				null);
		TextView tvDepartment = (TextView) contentLayout.findViewById(R.id.department);
		TextView tvLoanDate = (TextView) contentLayout.findViewById(R.id.tv_loan_date);
		TextView tvApplyPeople = (TextView) contentLayout.findViewById(R.id.tv_apply_people);
		TextView tvContactNumber = (TextView) contentLayout.findViewById(R.id.tv_contact_number);
		TextView tvLoanCause = (TextView) contentLayout.findViewById(R.id.tv_loan_cause);
		TextView tvBorrowingBalance = (TextView) contentLayout.findViewById(R.id.tv_borrowing_balance);
		TextView tvModePayment = (TextView) contentLayout.findViewById(R.id.tv_mode_payment);
		tvDepartment.setText(destination);
		tvLoanDate.setText(loanDate);
		tvApplyPeople.setText(applyPeople);
		tvContactNumber.setText(contactNumber);
		tvLoanCause.setText(loanCause);
		tvBorrowingBalance.setText(borrowingBalance);
		tvModePayment.setText(modePayment);

		contentLayout.setDrawingCacheEnabled(true);
		contentLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(), contentLayout.getMeasuredHeight());
		contentLayout.buildDrawingCache();
		try {
			Bitmap bitmap = contentLayout.getDrawingCache(false);
			path = SDCardUtils.getSDCardPath() + "hxsj/";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			// Same millisecond naming as the other methods, so a loan capture and another form
			// captured in the same millisecond would share one file name.
			String fileName = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(path + fileName + ".jpg");
			myCaptureFile.canWrite();
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			path = path + fileName + ".jpg";

		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		}
		return path;
	}
}
