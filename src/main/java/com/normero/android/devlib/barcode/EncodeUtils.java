/*
 * Renders a ZXing bit matrix into an ARGB bitmap, one pixel per module, writes it as a JPEG at
 * full quality and returns the same bitmap.
 */
package com.normero.android.devlib.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * 条码/二维码生成工具
 */
public class EncodeUtils {

	/**
	 * 把contents编码为format的条码图片，保存为JPEG到file(创建其目录)并返回
	 * 
	 * @param hints 编码参数，可为null
	 * @param foreColor 码的颜色，null为黑色
	 * @param backColor 背景颜色，null为白色
	 */
	public static Bitmap encode(String contents, BarcodeFormat format,
			Map<EncodeHintType, ?> hints, int width, int height,
			Integer foreColor, Integer backColor, File file)
			throws WriterException, IOException {
		// ZXing may return a matrix larger than the requested width and height, so the bitmap size
		// below comes from the matrix, not the arguments.
		BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height, hints);
		int fore = foreColor == null ? Color.BLACK : foreColor;
		int back = backColor == null ? Color.WHITE : backColor;
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major layout: in a 3-wide matrix, cell x=1, y=2 lands at index 2*3+1 = 7.
				pixels[y * w + x] = matrix.get(x, y) ? fore : back;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		// The file must have a parent directory path; missing directories are created, and an
		// IOException from writing propagates after the stream is closed.
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
		return bitmap;
	}
}
