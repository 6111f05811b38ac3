package com.renmelor.download;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import javax.microedition.khronos.opengles.GL10;

/**
 * Facade of the downloader held by the game
 * 
 */
public class DownloadActivity
{
	/**
	 * The UI-thread task reads this when it runs, not when init is called, so a later setAssetPath
	 * still applies.
	 */
	private String assetPath = "";
	private DownloadActivityInternal internal;

	/**
	 * The downloader runs on the activity that init is given.
	 */
	public DownloadActivity(Activity activity)
	{
	}

	/**
	 * Sets the folder the content goes to; external: the path lies under the external storage
	 * directory.
	 */
	public void setAssetPath(String path, boolean external)
	{
		// The path is appended without a separator, so an external path should begin with "/".
		assetPath = external ? Environment.getExternalStorageDirectory().getPath() + path : path;
	}

	/**
	 * Called on the GL thread: starts the downloader on the activity's UI thread.
	 */
	public void init(Activity activity, final IDownloadActivity gameActivity, final Context context, GL10 gl)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// internal stays null until this runs, so onPause, onResume and onDestroy before
				// then do nothing.
				internal = new DownloadActivityInternal(context, gameActivity, assetPath);
				internal.setState(0);
			}
		});
	}

	public void onPause()
	{
		if(internal != null && internal.currentView != null)
		{
			internal.currentView.clean();
		}
	}

	public void onResume()
	{
		if(internal != null && internal.currentView != null)
		{
			internal.currentView.resume();
		}
	}

	public void onDestroy()
	{
		if(internal != null)
		{
			internal.end();
			// Cleared so a second onDestroy does nothing.
			internal = null;
		}
	}

	public void destroyDownloadActvity()
	{
		onDestroy();
	}
}
