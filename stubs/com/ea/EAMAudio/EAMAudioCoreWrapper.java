/*
 * Stand-in for the game engine's audio core, which is not part of this project: it plays
 * nothing, so that the start activity can run.
 */
package com.ea.EAMAudio;

public class EAMAudioCoreWrapper
{
	public static void init()
	{
	}

	public static void shutdown()
	{
	}

	public static void pause()
	{
	}

	public static void resume()
	{
	}
}
