package com.renmelor.download;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * The running downloader
 * 
 */
public class DownloadActivityInternal
{
	/**
	 * Test mode entries, one a line: button text|resolution
	 */
	private static final String TESTS_FILE = "downloadtests.txt";

	/**
	 * Last instance built; end clears it only while it is still this one, so a newer instance is
	 * kept.
	 */
	private static DownloadActivityInternal mainActivity = null;

	private Context context;
	private IDownloadActivity gameActivity;
	private String assetPath;
	private ArrayList<DownloadTest> downloadTests = new ArrayList<DownloadTest>();
	/**
	 * Stays empty unless a test entry is chosen, and then the game is handed assetPath itself.
	 */
	private String testModeResolution = "";

	CustomView currentView;

	DownloadActivityInternal(Context context, IDownloadActivity gameActivity, String assetPath)
	{
		this.context = context;
		this.gameActivity = gameActivity;
		this.assetPath = assetPath;
		readDownloadTests();
		mainActivity = this;
	}

	public static DownloadActivityInternal getMainActivity()
	{
		return mainActivity;
	}

	public ArrayList<DownloadTest> getDownloadTests()
	{
		return downloadTests;
	}

	public void setTestModeResolution(String resolution)
	{
		testModeResolution = resolution;
	}

	public void setState(int state)
	{
		if(state == 0)
		{
			// Without test entries the choice screen is skipped and the game gets the content at
			// once.
			if(downloadTests.isEmpty())
			{
				setState(1);
			}
			else
			{
				closeView();
				currentView = new DownloadTestMsgView(context);
				currentView.init();
			}
		}
		else if(state == 1)
		{
			// The content server and the transfer are not part of this project: the content of
			// the chosen resolution is taken from the asset folder.
			startGameActivity(1);
		}
	}

	/**
	 * Takes down the current screen and hands the content to the game; code 0 means test mode
	 * was skipped.
	 */
	public void startGameActivity(int code)
	{
		closeView();
		// The result is always -1, success; choosing "1280x800" gives assetPath/1280x800.
		gameActivity.onResult(new File(assetPath, testModeResolution).getPath(), -1);
	}

	void end()
	{
		closeView();
		if(mainActivity == this)
		{
			mainActivity = null;
		}
	}

	private void closeView()
	{
		if(currentView != null)
		{
			currentView.clean();
			currentView = null;
		}
	}

	private void readDownloadTests()
	{
		File file = new File(assetPath, TESTS_FILE);
		if(!file.exists())
		{
			return;
		}
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try
			{
				String line;
				while((line = reader.readLine()) != null)
				{
					int indexOfPipe = line.indexOf('|');
					// Lines without a pipe, or with nothing before it, are skipped; "Low|480x320"
					// gives button Low and resolution 480x320.
					if(indexOfPipe > 0)
					{
						downloadTests.add(new DownloadTest(line.substring(0, indexOfPipe).trim(),
								line.substring(indexOfPipe + 1).trim()));
					}
				}
			}
			finally
			{
				reader.close();
			}
		}
		catch(Exception e)
		{
			// A read error keeps the entries read so far and never stops the downloader.
			Log.w("DownloadActivityInternal", "Cannot read " + file + ": " + e);
		}
	}
}
