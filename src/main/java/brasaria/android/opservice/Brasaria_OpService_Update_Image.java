/*
 * Single shared holder of screenshot bytes for one question. updateGameImage opens the system
 * picker from Brasaria_OpService_Activity and keeps the callback; the activity must pass its
 * result to onImagePicked. onImagePicked reads the chosen content, keeps it only if it decodes as
 * an image, and answers. Brasaria_OpService_Net.toUpdateImage later sends the held bytes,
 * displayLargeImage shows them, and clearImageData empties them.
 */
package brasaria.android.opservice;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * The screenshots the user picked for a question, two at the most.
 */
public class Brasaria_OpService_Update_Image {
	public static final int Pick_Image_Code = 1203;
	private static final int Max_Count = 2;
	private static Brasaria_OpService_Update_Image mInstance;

	private final List<byte[]> mImages = new ArrayList<byte[]>();
	private Brasaria_OpServiceCallBack mCallBack;

	public static synchronized Brasaria_OpService_Update_Image getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_OpService_Update_Image();
		}
		return mInstance;
	}

	/** 让用户选择一张截图；已有两张时失败 */
	public void updateGameImage(Brasaria_OpServiceCallBack cb) {
		// With two images already held, the picker is not opened and the callback fails at once
		// with an empty JSON object.
		if (mImages.size() >= Max_Count) {
			cb.Brasaria_Fail(new JSONObject());
			return;
		}
		mCallBack = cb;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		Brasaria_OpService_Activity.mOpService_Activity.startActivityForResult(intent, Pick_Image_Code);
	}

	/** 界面返回用户选择的图片；取消时不提示 */
	public void onImagePicked(int resultCode, Intent data) {
		// The callback is taken and cleared first, so a repeated or unexpected result answers
		// nobody.
		Brasaria_OpServiceCallBack cb = mCallBack;
		mCallBack = null;
		if (cb == null) {
			return;
		}
		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			// A cancel passes null, unlike the empty object of the other failures, so callers can
			// tell the two apart.
			cb.Brasaria_Fail(null);
			return;
		}
		try {
			byte[] image = Brasaria_Go_Http.readAll(Brasaria_OpService_Activity.mOpService_Activity.getContentResolver()
					.openInputStream(data.getData()));
			// Size 1 makes decodeBitmap shrink the image to about one pixel; the call only checks
			// that the bytes are an image.
			if (Brasaria_OpService_ImageLoader.decodeBitmap(image, 1) == null) {
				throw new IllegalArgumentException("not an image");
			}
			mImages.add(image);
			cb.Brasaria_Success(new JSONObject());
		} catch (Exception e) {
			Logs.e("info", "onImagePicked is error, e == " + e);
			cb.Brasaria_Fail(new JSONObject());
		}
	}

	public int getUpdateImageCount() {
		return mImages.size();
	}

	/**
	 * The live list is returned, so callers see the held images and can change them.
	 */
	public List<byte[]> getImages() {
		return mImages;
	}

	public void delUpdateImgName(int index) {
		if (index >= 0 && index < mImages.size()) {
			// Indexes out of range are ignored.
			mImages.remove(index);
		}
	}

	/** 在imageView中显示第index张图片，约size像素 */
	public void displayLargeImage(ImageView imageView, int index, int size) {
		if (index >= 0 && index < mImages.size()) {
			imageView.setImageBitmap(Brasaria_OpService_ImageLoader.decodeBitmap(mImages.get(index), size));
		}
	}

	public void clearImageData() {
		mImages.clear();
	}
}
