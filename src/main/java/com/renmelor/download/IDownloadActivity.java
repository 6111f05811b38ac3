package com.renmelor.download;

/**
 * Implemented by the game that the downloader hands the content to
 * 
 */
public interface IDownloadActivity
{
	/**
	 * Called when the downloader is done: error -1 means success, any other value is a fatal error.
	 */
	void onResult(String file, int error);
}
