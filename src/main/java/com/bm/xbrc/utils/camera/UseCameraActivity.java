/*
 * onCreate either starts the camera with a newly created output Uri or, when recreated, restores
 * that Uri from saved state instead of starting the camera again. onSaveInstanceState stores the
 * Uri as a string, and onActivityResult turns the camera's answer into this activity's result. The
 * result path relies on photoUri rather than on the Intent the camera returns, which is why the
 * Uri has to survive recreation.
 */
package com.bm.xbrc.utils.camera;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.activity.BaseActivity;

import java.io.File;

/**
 * Takes a photo with the camera app (into a new gallery image, see createPhotoUri) and returns it
 * to the caller with resultCode 2001: the photo's Uri as the result's data and as extra "imageUri"
 * (String). Cancelled or failed captures return RESULT_CANCELED. No screen of its own.
 */
public class UseCameraActivity extends BaseActivity {

	/** resultCode of a taken photo, as MainActivity and CompleteInfomationActivity expect */
	public static final int RESULT_PHOTO = 2001;
	/**
	 * Request code checked in onActivityResult; results for other codes are ignored.
	 */
	private static final int REQUEST_CAPTURE = 1;
	private static final String KEY_PHOTO_URI = "photoUri";

	private Uri photoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		init();
		addListeners();
		// A restored Uri means a capture is still pending, so the camera is not launched a second
		// time.
		if (savedInstanceState != null && savedInstanceState.getString(KEY_PHOTO_URI) != null) {
			// Recreated while the camera app was open: wait for its result.
			photoUri = Uri.parse(savedInstanceState.getString(KEY_PHOTO_URI));
		} else {
			takePhoto();
		}
	}

	@Override
	public void findViews() {
	}

	@Override
	public void init() {
	}

	@Override
	public void addListeners() {
	}

	private void takePhoto() {
		photoUri = createPhotoUri();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full-size photo to this Uri.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		try {
			startActivityForResult(intent, REQUEST_CAPTURE);
		} catch (ActivityNotFoundException e) {
			// Without a camera app the activity shows a toast and returns RESULT_CANCELED at once.
			ToastMgr.show("无法打开相机");
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * A new row in the gallery (content Uri) for the camera app to write into; a file under
	 * <external>/xbrc/camera when the media store refuses. (Android 11+ turns a file Uri given to
	 * the camera into a media-store Uri anyway.)
	 */
	private Uri createPhotoUri() {
		String name = "IMG_" + System.currentTimeMillis() + ".jpg";
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = null;
		try {
			// insert can return null or throw; in either case the file Uri below is used instead.
			uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (uri != null) {
			return uri;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "xbrc/camera");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file gets the same timestamped name as the gallery row would have had.
		return Uri.fromFile(new File(dir, name));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoUri != null) {
			outState.putString(KEY_PHOTO_URI, photoUri.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAPTURE) {
			return;
		}
		// Only RESULT_OK with a known Uri counts as a photo; the Uri goes both as data and as a
		// string extra, so callers can read either.
		if (resultCode == RESULT_OK && photoUri != null) {
			Intent result = new Intent();
			result.setData(photoUri);
			result.putExtra("imageUri", photoUri.toString());
			setResult(RESULT_PHOTO, result);
		} else {
			// File Uris are left alone; only a media-store row made by createPhotoUri is deleted.
			if (photoUri != null && ContentResolver.SCHEME_CONTENT.equals(photoUri.getScheme())) {
				// drop the empty gallery row made for the photo
				try {
					getContentResolver().delete(photoUri, null, null);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			setResult(RESULT_CANCELED);
		}
		// Finishes on every path for this request code, so the caller always gets exactly one
		// result.
		finish();
	}
}
