/*
 * Tests the form helpers with Robolectric's native graphics, so bitmaps hold real pixels. The
 * amount test appends keys one at a time, so EditTextMoney judges each one as if typed. The
 * picture tests take the file path that FormUtil writes, then decode it or compare its bytes.
 */
package com.norvedor.smarteducation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputFilter;
import android.widget.EditText;

import com.norvedor.smarteducation.approval.util.EditTextMoney;
import com.norvedor.smarteducation.bean.JobTransferForm;
import com.norvedor.smarteducation.bean.TableModelItem;
import com.norvedor.smarteducation.bean.TableModelList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules that the forms rest on: amounts that always parse, and the pictures made of forms. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** An amount field keeps digits with at most two decimals and no leading zero; other keys are refused. */
	@Test
	public void amountsStayNumbers() {
		EditText amount = new EditText(context);
		amount.setFilters(new InputFilter[] { new EditTextMoney() });
		// Trace: the leading "." is refused, "1" and "2" are kept, "a" is refused, the "." and "5"
		// are kept, the second "." is refused, "6" is kept, and "7" is refused as a third decimal,
		// leaving "12.56".
		for (String key : Arrays.asList(".", "1", "2", "a", ".", "5", ".", "6", "7")) {
			amount.getText().append(key);
		}
		assertEquals("12.56", amount.getText().toString());
		amount.setText("");
		// After a leading "0", the second "0" and the "7" are both refused, so only a decimal
		// point may follow.
		amount.getText().append("0");
		amount.getText().append("0");
		amount.getText().append("7");
		assertEquals("0", amount.getText().toString());
		amount.getText().append(".");
		amount.getText().append("7");
		// "0" then "." then "7" gives "0.7".
		assertEquals(0.7, Double.parseDouble(amount.getText().toString()), 0);
	}

	/** A template's picture: the last column reaches the screen's edge, and each row adds height. */
	@Test
	public void templatePictureFillsTheWidthAndGrowsWithRows() throws Exception {
		// One table row against three, with the same columns, so only the height should change.
		Bitmap one = BitmapFactory.decodeFile(FormUtil.getDynamicBitmap(context, tables(1)));
		Bitmap three = BitmapFactory.decodeFile(FormUtil.getDynamicBitmap(context, tables(3)));
		// The picture is at least as wide as the screen.
		assertTrue(one.getWidth() >= ScreenUtils.getScreenWidth(context));
		assertEquals(one.getWidth(), three.getWidth());
		assertTrue(three.getHeight() > one.getHeight());
	}

	/** The job-transfer picture shows the degree that was chosen. */
	@Test
	public void jobTransferPictureShowsTheDegree() throws Exception {
		JobTransferForm form = new JobTransferForm();
		form.setUser_name("王芳");
		form.setUser_birthday("1990-01-01");
		form.setChange_type("统一调配");
		form.setUser_degree("本科");
		// The PNG files are compared byte for byte, so any difference in the drawn degree makes
		// them differ.
		byte[] bachelor = Files.readAllBytes(new File(FormUtil.getJobTransferBitmap(context, form)).toPath());
		form.setUser_degree("博士");
		byte[] doctor = Files.readAllBytes(new File(FormUtil.getJobTransferBitmap(context, form)).toPath());
		assertFalse(Arrays.equals(bachelor, doctor));
	}

	/**
	 * Each row has the same three columns, with values made of the column name followed by the row
	 * index.
	 */
	private static List<TableModelList> tables(int rows) {
		List<TableModelList> tables = new ArrayList<TableModelList>();
		for (int r = 0; r < rows; r++) {
			List<TableModelItem> items = new ArrayList<TableModelItem>();
			for (String name : new String[] { "日期", "起止地点", "金额" }) {
				TableModelItem item = new TableModelItem();
				item.setElement_name(name);
				item.setElement_data(name + r);
				items.add(item);
			}
			TableModelList table = new TableModelList();
			table.setElements_list(items);
			tables.add(table);
		}
		return tables;
	}
}
