/*
 * Stand-in for the simple-crop-image library's CropImage, which no registry serves: crops the image
 * at "image-path" to the largest centred aspectX:aspectY area, writes it back to that path and
 * returns RESULT_OK. It shows no crop frame for the user to move.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;

public class CropImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("image-path");
		int aspectX = getIntent().getIntExtra("aspectX", 1);
		int aspectY = getIntent().getIntExtra("aspectY", 1);
		try {
			Bitmap source = BitmapFactory.decodeFile(path);
			int width = source.getWidth();
			int height = width * aspectY / aspectX;
			if (height > source.getHeight()) {
				height = source.getHeight();
				width = height * aspectX / aspectY;
			}
			Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
					(source.getHeight() - height) / 2, width, height);
			FileOutputStream out = new FileOutputStream(path);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_OK);
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
