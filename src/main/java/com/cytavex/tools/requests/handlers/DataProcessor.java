package com.cytavex.tools.requests.handlers;

/**
 * Extend this class to process data during download 
 */
public abstract class DataProcessor {
	
	/** this method will be called once per request, before writing data */
	public abstract void begin();
	
	/** this method will be called when opening or reopening an output */
	public abstract void prepare();
	
	/** this method will be called when data must be written to an output */ 
	public abstract void write(final byte[] buffer, int offset, int count);
	
	/** this method will be called once per request, after writing data */
	public abstract void end();

	/** this method will be called after each attempt, to free the output */
	public abstract void release();

}
