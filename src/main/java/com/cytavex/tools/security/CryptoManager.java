/*
 * Keeps an encrypted, serialized HashMap index in two identical config files under a data
 * directory, and uses it to store named byte blobs as two encrypted copies with random file names.
 * initialize must run first: it loads and checks the native library, then builds the singleton,
 * whose constructor reads the index from either config file or creates a new one plus a key file.
 * saveFile, readFile, fileExists and removeFile all work through the shared store map, and changes
 * are written back with saveConfig. File contents are encrypted with bytes from loadKey, which
 * decrypts the key file with a master key that Generator obtains from the store.
 */
package com.cytavex.tools.security;

import android.content.Context;
import android.util.Log;

import com.cytavex.tools.data.utils.FileUtils;
import com.cytavex.tools.data.utils.SecuLog;
import com.cytavex.tools.security.utils.CUtils;
import com.cytavex.tools.security.utils.Generator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;

public class CryptoManager
{
	/**
	 * Store key whose entry is filled with Generator.randomString(128) when a new index is
	 * created.
	 */
	private static final String KEY_KEYPART = "klmno";

	/**
	 * Set only by initialize and returned by getInstance; stays null if construction throws.
	 */
	private static CryptoManager instance;
	
	/**
	 * Stays false when loading fails or va returns false, so a later initialize call tries to load
	 * again.
	 */
	private static boolean libLoaded;

	private boolean closed = false;
	private boolean ready = false;

	private String lastName = null;
	/**
	 * In-memory index persisted by saveConfig; entry "abcde" holds the key file name and "fghij"
	 * maps caller file names to CryptedFile records.
	 */
	private HashMap<String, Object> store = null;
	private Context appContext = null;
	private String dataDir = null;

	/**
	 * Both paths receive the same serialized index, so the constructor can fall back to the second
	 * when the first cannot be read.
	 */
	private String conf1Path = null;
	private String conf2Path = null;


	// ///////////////////////////////////////////////////////////////////////////
	// /////////////// Constructors
	// /////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	private CryptoManager(Context context, String dataDir) throws Exception
	{
		super();
		
		this.appContext = context.getApplicationContext();
		this.dataDir = dataDir;

		try
		{
			// create dir if needed
			File dir = new File(this.dataDir);
			// The directory must exist before the config and key files are written into it.
			if (!dir.exists()) dir.mkdirs();

			// create file reference
			conf1Path = resolvePath(configFileName(appContext, true));
			// configFileName hashes once for the first name and twice for the second, giving two
			// distinct names in dataDir.
			conf2Path = resolvePath(configFileName(appContext, false));

			// try to read encoded configuration
			boolean problem = false;
			if (FileUtils.fileExists(conf1Path))
			{
				byte[] b = CUtils.decodeFileNative(Generator.getConfigKey(appContext), null, conf1Path);
				ObjectInputStream ois = null;
				try
				{
					// A null decode result makes the stream constructor throw, so the catch marks
					// a problem and store stays null.
					ByteArrayInputStream bais = new ByteArrayInputStream(b);
					ois = new ObjectInputStream(bais);
					store = (HashMap<String, Object>) ois.readObject();
					ois.close();
				}
				catch (Exception e)
				{
					Log.e("CryptoManager", "conf1 corrupted, data size " + (b != null ? b.length : "null"));
					e.getMessage();
					problem = true;
				}
				finally
				{
					if (ois != null) ois.close();
					// The decrypted bytes are zeroed whether or not deserialization succeeded.
					if (b != null) Arrays.fill(b, (byte) 0x00);
				}
			}
			// try the second configuration file
			if ((problem || store == null) && FileUtils.fileExists(conf2Path))
			{
				// Reached when the first copy is missing or unreadable; success here clears
				// problem, so neither file is deleted.
				byte[] b = CUtils.decodeFileNative(Generator.getConfigKey(appContext), null, conf2Path);
				ObjectInputStream ois = null;
				try
				{
					ByteArrayInputStream bais = new ByteArrayInputStream(b);
					ois = new ObjectInputStream(bais);
					store = (HashMap<String, Object>) ois.readObject();
					ois.close();
					problem = false;
				}
				catch (Exception e)
				{
					Log.e("CryptoManager", "conf2 corrupted, data size " + (b != null ? b.length : "null"));
					e.getMessage();
					problem = true;
				}
				finally
				{
					if (ois != null) ois.close();
					if (b != null) Arrays.fill(b, (byte) 0x00);
				}

			}

			// delete both files
			if (problem)
			{
				// Only reached when the last copy tried has failed; store is still null, so a
				// fresh index follows and entries from the old index are no longer listed.
				FileUtils.deleteFile(conf1Path);
				FileUtils.deleteFile(conf2Path);
			}

			// just create a fresh object
			if (store == null)
			{
				// A new index holds a Generator.randomString(32) value used as the key file name,
				// the KEY_KEYPART entry and an empty file map.
				this.store = new HashMap<String, Object>();
				store.put("abcde", Generator.randomString(32));
				store.put(KEY_KEYPART, Generator.randomString(128));
				store.put("fghij", new HashMap<String, CryptedFile>());
				// The index is saved before getMasterKey receives the same store, so the key file
				// is written with the key that a later loadKey will obtain from the saved index.
				saveConfig();

				byte[] key = Generator.getMasterKey(appContext, store);
				if (key == null) throw new IllegalStateException("Could not create key");
				// The key file holds 32 random bytes encrypted with the master key; loadKey
				// decrypts them and callers use them as the file key.
				if (!CUtils.encodeBytesToFileNative(key, null, Generator.randomBytes(32), resolvePath((String) store.get("abcde"))))
				{
					throw new IllegalStateException("Could not create key");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure is rethrown with the original message, so initialize leaves instance
			// null.
			throw new Exception("Error of initialization: "+e.getMessage());
		}
	}


	// ///////////////////////////////////////////////////////////////////////////
	// /////////////// Private
	// ////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	private synchronized void saveConfig()
	{
		if (closed) return;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try
		{
			oos = new ObjectOutputStream(baos);
			oos.writeObject(store);
			oos.flush();
			byte[] b = baos.toByteArray();

			// Writing the same bytes to both paths keeps the two copies identical for the
			// constructor's fallback.
			CUtils.encodeBytesToFileNative(Generator.getConfigKey(appContext), null, b, conf1Path);
			CUtils.encodeBytesToFileNative(Generator.getConfigKey(appContext), null, b, conf2Path);

			Arrays.fill(b, (byte) 0x00);
		}
		catch (Exception e)
		{
			e.getMessage();
		}
		finally
		{
			try
			{
				if (oos != null) oos.close();
			}
			catch (Exception e)
			{
				e.getMessage();
			}
		}
	}


	private byte[] loadKey()
	{
		// The master key is zeroed right after decrypting the key file; the returned bytes belong
		// to the caller, who must zero them.
		byte[] key = Generator.getMasterKey(appContext, store);
		if (key == null) throw new IllegalStateException("Could not retrieve key");
		
		byte[] data = CUtils.decodeFileNative(key, null, resolvePath((String) store.get("abcde")));
		Arrays.fill(key, (byte) 0x00);

		if (data == null) throw new IllegalStateException("Could not retrieve key");

		return data;
	}


	/**
	 * File name is a hash of the package name, hashed once more when seed is false
	 * @param c context
	 * @return filename where is saved the configuration
	 */
	private static String configFileName(Context c, boolean seed) throws NoSuchAlgorithmException
	{
		// Changing the package name or this suffix changes both config names, so an existing index
		// would no longer be found.
		String conf = c.getPackageName() + "327fbaPo";
		byte[] md5 = CUtils.nMSRaw(conf.getBytes());
		if (!seed) md5 = CUtils.nMSRaw(md5);

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < md5.length; i++)
		{
			// Bytes below 0x10 give a single hex digit, for example 0x0A becomes "a"; changing
			// this encoding would also rename the config files.
			sb.append(Integer.toHexString(md5[i] & 0xFF));
		}

		return sb.toString();
	}


	// ///////////////////////////////////////////////////////////////////////////
	// /////////////////// Public
	// //////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * Singleton
	 * @return (unique) instance to CryptoManager
	 */
	public synchronized static CryptoManager getInstance()
	{
		// Returns null until initialize has completed.
		return instance;
	}


	/**
	 * Initialize CryptoManager
	 * @param context Context
	 * @param dataDir Directory in which data must be stored
	 */
	public synchronized static void initialize(Context context, String dataDir) throws Exception {
		// A second call is ignored, even with a different context or dataDir.
		if (instance != null)
			return;
		
		if (!loadNativeLibrary(context))
			throw new IllegalStateException("DataLib not activated!");
		
		instance = new CryptoManager(context, dataDir);
	}

	
	// ///////////////////////////////////////////////////////////////////////////
	// /////////////// File
	// ///////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	private String resolvePath(String fname)
	{
		// Plain concatenation; a null name yields a path ending in "null".
		return dataDir + File.separator + fname;
	}


	private CryptedFile findFile(String fname)
	{
		// Returns null both for an unknown name and when the map entry is absent.
		HashMap<String, CryptedFile> files = (HashMap<String, CryptedFile>) store.get("fghij");
		if (files == null) return null;
		return files.get(fname);
	}


	public synchronized void removeFile(String fname)
	{
		// Both copies and the index entry are removed; the index is saved even when fname was not
		// found.
		CryptedFile cf = findFile(fname);
		if (cf != null)
		{
			FileUtils.deleteFile(resolvePath(cf.getRandomName1()));
			FileUtils.deleteFile(resolvePath(cf.getRandomName2()));
			HashMap<String, CryptedFile> files = (HashMap<String, CryptedFile>) store.get("fghij");
			if (files != null) files.remove(fname);;
		}
		
		saveConfig();
	}


	public synchronized boolean saveFile(byte[] content, String fname)
	{
		if (closed) return false;
		
		byte[] key = null;
		try
		{
			key = loadKey();

			// A new record goes into the map before anything is written, so the failure branches
			// below still persist an entry for it.
			CryptedFile cf = findFile(fname);
			if (cf == null)
			{
				cf = new CryptedFile();
				cf.setName(fname);

				HashMap<String, CryptedFile> files = (HashMap<String, CryptedFile>) store.get("fghij");
				if (files == null) return false;
				files.put(fname, cf);
			}

			// check that phase 1 needs to be done
			String rn = Generator.randomString(32);
			// Each phase writes one copy and raises saveCount by one. Example: count 4, phase 1
			// writes name1 and makes it 5, phase 2 writes name2 and makes it 6; if a call stopped
			// after phase 1 at 3, the next call skips phase 1, rewrites name2 and leaves 4.
			if (cf.getSaveCount() % 2 == 0)
			{
				// Each copy goes to a fresh random name, and the old copy is deleted only after
				// the write succeeds.
				boolean res = CUtils.encodeBytesToFileNative(key, null, content, resolvePath(rn));
				if (!res)
				{
					cf.setRandomName1(null);
					saveConfig();

					return false;
				}

				FileUtils.deleteFile(resolvePath(cf.getRandomName1()));
				cf.setRandomName1(rn);
				cf.setSaveCount(cf.getSaveCount() + 1);
				// Saving between phases records the new name1 even if phase 2 then fails.
				saveConfig();
			}

			// check that phase 2 needs to be done
			if (cf.getSaveCount() == 0 || cf.getSaveCount() % 2 == 1)
			{
				rn = Generator.randomString(32);

				key = loadKey();
				boolean res = CUtils.encodeBytesToFileNative(key, null, content, resolvePath(rn));

				if (res)
				{
					FileUtils.deleteFile(resolvePath(cf.getRandomName2()));
					cf.setRandomName2(rn);
				}
				else
				{
					cf.setRandomName2(null);
					saveConfig();
					return false;
				}

				if (cf.getSaveCount() != 0) cf.setSaveCount(cf.getSaveCount() + 1);
				saveConfig();
			}

			return true;
		}
		catch (Exception e)
		{
			e.getMessage();
		}
		finally
		{
			// The key currently held is zeroed on every return, including early returns and
			// exceptions.
			if (key != null) Arrays.fill(key, (byte) 0x00);
		}

		return false;
	}


	public synchronized boolean fileExists(String fname)
	{
		// Either copy on disk counts; nothing is decrypted, so a present but undecodable copy
		// still gives true.
		CryptedFile cf = findFile(fname);
		if (cf == null) return false;
		
		// if a file is available
		return FileUtils.fileExists(resolvePath(cf.getRandomName1())) || FileUtils.fileExists(resolvePath(cf.getRandomName2()));
	}


	public synchronized byte[] readFile(String fname, boolean fastRead)
	{
		byte[] key = null;
		try
		{
			CryptedFile cf = findFile(fname);
			if (cf == null) return null;

			// fastRead skips this attempt and reads only the copy chosen below: name1 for an even
			// count, name2 for an odd one.
			if (!fastRead)
			{
				// open latest file
				key = loadKey();
				// An odd count means the last save stopped after phase 1, so name1 is newest; an
				// even count reads name2 first. Example: count 6 reads name2, then name1.
				byte[] data = CUtils.decodeFileNative(key, null, resolvePath(cf.getSaveCount() % 2 == 1 ? cf.getRandomName1() : cf.getRandomName2()));
				// A null or empty result falls through to the other copy.
				if (data != null && data.length > 0) return data;
			}

			// second decoding attempt, reading the other copy
			if (key != null) Arrays.fill(key, (byte) 0x00);
			key = loadKey();
			return CUtils.decodeFileNative(key, null,
				resolvePath(cf.getSaveCount() % 2 == 0 ? cf.getRandomName1() : cf.getRandomName2()));
		}
		catch (Exception e)
		{
			e.getMessage();
		}
		finally
		{
			if (key != null) Arrays.fill(key, (byte) 0x00);
		}

		// Null for an unknown name or when decoding throws.
		return null;
	}

	
	// ///////////////////////////////////////////////////////////////////////////
	// /////////////// RSA
	// ///////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	public byte[] encryptRsa(byte[] content, Key key)
	{
		try
		{
			// Not synchronized and does not touch store; a null key or any encoding failure
			// returns null instead of throwing.
			if (key == null) throw new NullPointerException("A key must be provided !");
			return CUtils.encodeBytes("RSA", "ECB", "PKCS1Padding", key, null, content);
		}
		catch (Exception e)
		{
			e.getMessage();
		}
		return null;
	}
	
	private static synchronized boolean loadNativeLibrary(Context context)
	{
		if (!libLoaded)
		{
			try
			{
				SecuLog.log("will load with System.loadLibrary");
				// First tries the library from the app's native library path; on
				// UnsatisfiedLinkError, liblgys.so is loaded from the files directory instead.
				System.loadLibrary("lgys");
				SecuLog.log("load done");
				// libLoaded follows va's result, so a library that loads but fails va still makes
				// initialize throw.
				libLoaded = va(context);
			}
			catch (java.lang.UnsatisfiedLinkError e)
			{
				e.printStackTrace();
				SecuLog.log("unsatisfied link error : " + e.getMessage());
				try
				{
					SecuLog.log("will load with System.load : " + context.getFilesDir().getAbsolutePath() + "/liblgys.so");
					System.load(context.getFilesDir().getAbsolutePath() + "/liblgys.so");
					libLoaded = va(context);
				}
				catch (UnsatisfiedLinkError e2)
				{
					e2.printStackTrace();
					SecuLog.log("unsatisfied link error 2 : " + e2.getMessage());
				}
			}
		}
		return libLoaded;
	}
	
	/**
	 * Native check run once the library is loaded
	 * @param	context The Android context
	 * @return	Returns true if successful, false otherwise
	 */
	private native static boolean va(Context context);
}
