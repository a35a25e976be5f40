package android.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HTTP GETs for the engine; call them off the UI thread */
public class NetHandler
{
	Context context;
	
	public NetHandler(Context context)
	{
		this.context = context;
	}
	
	/** Returns the whole response body, or null if anything fails */
	public String getDataFrmUrl(String url)
	{
		try {
			InputStream is = open(url);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte buffer[] = new byte[1024];
			int size;
			while ((size = is.read(buffer)) != -1)
				out.write(buffer, 0, size);
			is.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** Returns the image, or null if it can't be fetched or decoded */
	public Bitmap getImageFromUrl(String url)
	{
		try {
			InputStream is = open(url);
			Bitmap bmp = BitmapFactory.decodeStream(is);
			is.close();
			return bmp;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private InputStream open(String url) throws Exception
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(1000 * 30);
		conn.setReadTimeout(1000 * 60);
		return conn.getInputStream();
	}
}
