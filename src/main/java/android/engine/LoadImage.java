package android.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/** Keeps images as PNG files in the app's files folder */
public class LoadImage
{
	public static void saveToFile(Context context, String name, Bitmap bmp)
	{
		try {
			FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** Returns null when there is no such file */
	public static Bitmap loadFromFile(Context context, String name)
	{
		return BitmapFactory.decodeFile(new File(context.getFilesDir(), name).getPath());
	}
}
