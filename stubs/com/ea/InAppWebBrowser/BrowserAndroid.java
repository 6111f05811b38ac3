/*
 * Stand-in for the game engine's in-app web browser, which is not part of this project: it
 * shows nothing, so that the start activity can run.
 */
package com.ea.InAppWebBrowser;

import android.app.Activity;
import android.widget.FrameLayout;

public class BrowserAndroid
{
	public static void Init(Activity activity, FrameLayout frameLayout)
	{
	}
}
