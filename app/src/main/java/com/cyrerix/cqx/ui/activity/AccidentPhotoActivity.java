/*
 * Launches the camera, saves each returned bitmap as a JPEG in the shared picture cache folder,
 * and rebuilds the list of saved photos. onCreate wires the buttons and draws the list once;
 * onActivityResult saves a new shot and redraws it. The name prefix links saving and listing, so
 * only files starting with it are shown.
 */
package com.cyrerix.cqx.ui.activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.RccApplication;

/**
 * 事故现场拍照：用系统相机拍照，照片存在RccApplication.CACHE_PIC_ROOT下，并列出已拍的照片。
 */
public class AccidentPhotoActivity extends Activity implements View.OnClickListener {

	private static final int REQUEST_TAKE_PHOTO = 1;
	private static final String PREFIX = "accident_";

	private LinearLayout photoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accident_photo);
		photoList = (LinearLayout) findViewById(R.id.photo_list);
		findViewById(R.id.take_photo).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		showPhotos();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.take_photo:
			try {
				// No output URI is passed, so the camera returns only a small bitmap in the result
				// extras.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "未找到相机", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled shots, other request codes and results without data are ignored.
		if (requestCode != REQUEST_TAKE_PHOTO || resultCode != RESULT_OK || data == null) {
			return;
		}
		// 相机把照片放在返回的"data"里
		Bitmap photo = (Bitmap) data.getParcelableExtra("data");
		if (photo == null) {
			return;
		}
		// The millisecond time gives each shot its own name. While the timestamps have the same
		// number of digits, name order matches shooting order.
		File file = new File(RccApplication.CACHE_PIC_ROOT, PREFIX + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			// If writing or closing fails, the toast shows and the list is not redrawn.
			out.close();
		} catch (IOException e) {
			Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		showPhotos();
	}

	/** 按拍摄先后列出已拍的照片 */
	private void showPhotos() {
		// Clearing first keeps each redraw from adding the same images again.
		photoList.removeAllViews();
		File[] files = new File(RccApplication.CACHE_PIC_ROOT).listFiles();
		// listFiles returns null when the folder is missing or cannot be read, and then the list
		// stays empty.
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File f : files) {
			if (!f.getName().startsWith(PREFIX)) {
				continue;
			}
			ImageView image = new ImageView(this);
			image.setAdjustViewBounds(true);
			image.setPadding(10, 10, 10, 10);
			image.setImageBitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));
			photoList.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}
}
