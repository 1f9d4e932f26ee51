/*
 * Turns key bytes read from a stream into a saved key file through native calls on an int handle,
 * using a library loaded once in the static block. importKey loads the bytes, requires type 1,
 * writes Build.MODEL under "model", changes the type to 2 and saves the result as lgyproduct.key
 * in the app's files directory.
 */
package com.cytavex.tools.key;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class LgyKeyTool {

	private native static int load_key(byte[] keyBytes);
	private native static void add_string(int key, String property, String value);
	private native static String get_string(int key, String property);
	private native static int get_type(int key);
	private native static void change_type(int key, int type);
	private native static boolean save(int key, String outputFileName);
	private native static void destroy_key(int key);
	
	static {
		try {
			System.loadLibrary("lgykeytool");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean importKey(Context ctx, InputStream inputStream)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Handle 0 means nothing was loaded. The finally block frees any other handle on every
		// exit path, including the early returns.
		int appLgyKeyHandle = 0;
		try
		{
			int res = 0;
			// load app lgykey file
			try
			{
				byte[] b = new byte[128];
				while ((res = inputStream.read(b)) > 0)
					bos.write(b, 0, res);
				
				appLgyKeyHandle  = load_key(bos.toByteArray());
			} catch (Exception e1)
			{
				e1.printStackTrace();
				return false;
			}
			
			// check if loaded app lgykey file is an app key
			if(get_type(appLgyKeyHandle) != 1)
			{
				Log.e("LgyKeyTool", "key is not of application type");
				return false;
			}

			// store the device model in the key
			add_string(appLgyKeyHandle, "model", Build.MODEL);
			// change the key type
			change_type(appLgyKeyHandle, 2);

			String outputFilePath = ctx.getFilesDir().getAbsolutePath() + File.separator + "lgyproduct.key";
			// Maps save's boolean onto 0 for success, so the method returns true only when the
			// file was written.
			res = (save(appLgyKeyHandle, outputFilePath) ? 0 : 1);
			
			return res == 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			if (appLgyKeyHandle != 0)
				destroy_key(appLgyKeyHandle);
		}
	}
	
}
