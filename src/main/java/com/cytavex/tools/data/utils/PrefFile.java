/*
 * Key/value preferences held in one JSON object, created empty or parsed from bytes, and turned
 * back into bytes with getData, so new PrefFile(old.getData()) rebuilds the same entries. Every
 * accessor is synchronized on the instance, so reads and writes from several threads do not
 * interleave.
 */
package com.cytavex.tools.data.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefFile
{
	JSONObject json = null; 
	
	
	public  synchronized boolean containsKey(String key)
	{
		return json.has(key);
	}
	
	/**
	 * The typed getters return the given default when the key is missing or its value cannot be
	 * read as that type.
	 */
	public  synchronized long getLong(String key, long defaultValue)
	{
		try {
			return json.getLong(key);
		} catch (JSONException e) {
			return defaultValue;
		}		
	}

	public  synchronized boolean getBoolean(String key, boolean defaultValue)
	{
		try {
			return json.getBoolean(key);
		} catch (JSONException e) {
			return defaultValue;
		}		
	}

	public  synchronized int getInt(String key, int defaultValue)
	{
		try {
			return json.getInt(key);
		} catch (JSONException e) {
			return defaultValue;
		}		
	}
	
	/**
	 * Uses the platform default charset, which matches the byte constructor.
	 */
	public  synchronized byte[] getData()
	{
		return json.toString().getBytes();
	}
	
	/**
	 * Unlike the typed getters, returns null when the key is missing.
	 */
	public synchronized String getValueString(String key)
	{
		try {
			return json.getString(key);
		} catch (JSONException e) {
			return null;
		}		
	}
	
	public  synchronized void putBoolean(String key, boolean value)
	{
		json.remove(key);
		try {
			json.put(key, value);
		} catch (JSONException e) {
		}
		
	}

	public  synchronized void putInt(String key, int value)
	{
		json.remove(key);
		try {
			json.put(key, value);
		} catch (JSONException e) {
		}
		
	}

	
	public  synchronized void putLong(String key, long value)
	{
		json.remove(key);
		try {
			json.put(key, value);
		} catch (JSONException e) {
		}
		
	}

	
	public  synchronized void putString(String key, String value)
	{
		json.remove(key);
		try {
			json.put(key, value);
		} catch (JSONException e) {
		}
		
	}

	
	public  synchronized void removeValue(String key)
	{
		json.remove(key);
	}

	
	
	
	public PrefFile()
	{		
		json = new JSONObject();
	}
	
	
	public PrefFile(byte[] data) throws JSONException
	{
		json = new JSONObject(new String(data));		
	}
}
