/*
 * Robolectric tests for picking pictures from the album and cropping one. The first test registers
 * Pictures as the media store so the album lists two fixed paths. It sets a limit of one picture,
 * taps both grid items, and checks the refusal toast and that only the first path comes back in
 * the result. The second test writes a red 800x600 JPEG to a temp file and opens the crop screen
 * with its path. It presses send and decodes the file whose path comes back to check its size.
 * Native graphics mode is needed so the bitmaps are really encoded and decoded.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.norvedor.smarteducation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing a picture: the album returns the picked paths, the crop screen a cropped file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureFlowTest {

	/** The device's pictures, as the media store lists them. */
	public static class Pictures extends ContentProvider {
		/**
		 * Returning true reports that the provider loaded, so the framework will route queries to
		 * it.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * Every query gets the same two rows with only the DATA column, ignoring projection,
		 * selection and sort, so the album always sees a.jpg then b.jpg.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { "/sdcard/DCIM/a.jpg" });
			c.addRow(new Object[] { "/sdcard/DCIM/b.jpg" });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void albumReturnsPickedPicturesUpToTheMaximum() {
		// Registering under the media store authority makes the album's queries resolve to
		// Pictures.
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		// A limit of one makes the second tap exceed it.
		Intent intent = new Intent().putExtra("intent_max_num", 1);
		Activity album = Robolectric.buildActivity(SelectPictureActivity.class, intent).setup().get();
		GridView grid = album.findViewById(R.id.gv_pictures);
		// performItemClick takes a view, a position and an id; no row view is needed, so null is
		// passed and the id equals the position.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		// Running the main looper's pending work makes the toast exist before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
		album.findViewById(R.id.tv_public_send).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		ArrayList<?> picked = (ArrayList<?>) shadowOf(album).getResultIntent()
				.getSerializableExtra("intent_selected_picture");
		// Only a.jpg comes back because the tap on b.jpg was refused by the limit.
		assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg"), picked);
		assertTrue(album.isFinishing());
	}

	@Test
	public void cropReturnsTheFrameAsAFile() throws Exception {
		File source = File.createTempFile("photo", ".jpg");
		// The source size differs from the result: whatever the crop screen cuts must come back
		// 200 pixels high and at most 400 wide.
		Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(source);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		Activity crop = Robolectric.buildActivity(CropImageActivity.class,
				new Intent().putExtra("image_url", source.getPath())).setup().get();
		crop.findViewById(R.id.tv_public_send).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		String path = shadowOf(crop).getResultIntent().getStringExtra("image_url");
		// decodeFile returns null if the path holds no decodable image, so the next assertion
		// checks that a real image file was written.
		Bitmap cropped = BitmapFactory.decodeFile(path);
		assertNotNull(cropped);
		assertEquals(200, cropped.getHeight());
		assertTrue(cropped.getWidth() > 0 && cropped.getWidth() <= 400);
	}
}
