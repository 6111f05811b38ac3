/*
 * Stand-in for the game engine's file system, which is not part of this project: it mounts
 * nothing, so that the start activity can run.
 */
package com.ea.rwfilesystem;

import android.app.Activity;

public class rwfilesystem
{
	public static void Startup(Activity activity)
	{
	}

	public static void Shutdown()
	{
	}
}
