/*
 * Stores one PNG per roulette slot as roulette_img_<number>.png in a TelveTro/Roulette folder on
 * external storage. Saving and loading create that folder when it is missing. Loading returns null
 * when the file is absent or cannot be decoded. Deleting returns true whenever the file existed,
 * whatever delete itself reports.
 */
package telvetro.toolbox.roulette.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class RoulettePublic
{
	private final String TAG = getClass().getSimpleName();

	/**
	 * Writes the bitmap as roulette_img_<number>.png under /TelveTro/Roulette on external storage;
	 * number 3 gives roulette_img_3.png. Returns true only when the stream closes cleanly.
	 */
	public static boolean saveImgFile (Bitmap bitmap, int number)
	{
		boolean saved = false;
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/TelveTro/Roulette");
		if (!dir.exists())
			dir.mkdirs();

		File filename = new File(dir + "/roulette_img_" + number + ".png");

		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(filename);
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		catch (Exception e)
		{
			try
			{
				out.close();
				return saved;
			}
			catch (Exception e1)
			{
				return saved;
			}
		}
		catch (Throwable e)
		{
			try
			{
				out.close();
			}
			catch (Exception e1)
			{
				return saved;
			}
			throw e;
		}
		// saved only if the stream could also be closed
		try
		{
			out.close();
			saved = true;
		}
		catch (Exception e)
		{
		}
		return saved;
	}

	public static Bitmap loadImgFile(int number)
	{
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/TelveTro/Roulette");
		if (!dir.exists())
			dir.mkdirs();
		
		File filename = new File(dir + "/roulette_img_" + number + ".png");
		Bitmap bmp = null;
		if (filename.exists())
		{
			// BitmapFactory.decodeFile returns null when the file cannot be decoded as an image,
			// so null can also mean an unreadable file.
			bmp = BitmapFactory.decodeFile(filename.getAbsolutePath());
		}
		
		return bmp;
	}
	
	public static boolean deleteImgFile (int number)
	{
		boolean deleted;
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/TelveTro/Roulette/roulette_img_" + number + ".png");
		if (file.exists())
		{
			file.delete();
			deleted = true;
		}
		else
		{
			deleted = false;
		}
		return deleted;
	}
}
