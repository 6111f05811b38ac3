/*
 * Holds one downloader test-mode choice: the label shown on its button and the resolution string
 * passed on when chosen.
 */
package com.renmelor.download;

/**
 * Test configuration class for downloader test mode
 * 
 */
public class DownloadTest
{
	private String buttonText = "";
	private String resolution = "";
	
	public DownloadTest(String buttonText, String resolution)
	{
		this.buttonText = buttonText;
		this.resolution = resolution;
	}
	
	public String getButtonText()
	{
		return buttonText;
	}
	
	public String getResolution()
	{
		return resolution;
	}
}
