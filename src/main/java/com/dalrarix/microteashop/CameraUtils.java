/*
 * Builds the two Intents the app launches to get a square cropped image: one picks from any image
 * provider, the other crops a uri it is given. Both get the same crop extras, so the result comes
 * back in the same form either way. A separate helper writes raw bytes to a file under a given
 * directory.
 */
package com.dalrarix.microteashop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像、门店图片的选取与裁剪。裁剪结果通过 return-data 返回：结果 Intent 的 "data" 是 Bitmap。
 */
public class CameraUtils {

	private static final String TAG = "CameraUtils";
	// 裁剪后图片的边长
	private static final int CROP_SIZE = 300;

	/**
	 * 从相册选取一张图片并裁剪。
	 */
	public static Intent chooseImgActionCrop(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		putCropExtras(intent);
		return intent;
	}

	/**
	 * 裁剪拍照得到的图片 uri。
	 */
	public static Intent startActionCrop(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		putCropExtras(intent);
		return intent;
	}

	/**
	 * 把数据写到 dirPath 下的 fileName（目录不存在时创建），返回该文件；写入失败返回 null。
	 */
	public static File getFile(byte[] data, String dirPath, String fileName) {
		File dir = new File(dirPath);
		// The result of mkdirs is not checked. If the directory still does not exist, the
		// FileOutputStream below throws and the method returns null.
		dir.mkdirs();
		File file = new File(dir, fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			return file;
		} catch (IOException e) {
			Log.e(TAG, "保存图片失败：" + file, e);
			return null;
		}
	}

	/**
	 * The aspect is 1:1 and both output sizes are CROP_SIZE, so the cropped Bitmap is asked for at
	 * 300 by 300. return-data asks the cropper to put the image itself in the result Intent.
	 */
	private static void putCropExtras(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);// 输出图片大小
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", true);
	}

}
