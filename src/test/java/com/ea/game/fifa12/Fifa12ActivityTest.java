/*
 * Checks the game activity as built by default. After setup, the frame layout is the content
 * root's first child and holds the game's GL view. The activity also survives a pause, resume,
 * pause, stop, destroy cycle, and its static getters return the manifest's version and package.
 */
package com.ea.game.fifa12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Fifa12ActivityTest
{
	@Test
	public void startShowsTheGameViewAndRunsThroughItsLifecycle()
	{
		ActivityController<Fifa12Activity> controller = Robolectric.buildActivity(Fifa12Activity.class).setup();
		Fifa12Activity activity = controller.get();

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.mFrameLayout, content.getChildAt(0));
		assertSame(activity.mGLView, activity.mFrameLayout.getChildAt(0));

		// Each lifecycle step must pass without throwing, and nothing more is asserted.
		controller.pause().resume().pause().stop().destroy();
	}

	@Test
	public void versionInfoComesFromTheManifest()
	{
		Robolectric.buildActivity(Fifa12Activity.class).setup();

		assertEquals("1.0.2", Fifa12Activity.GetTheVersion());
		assertEquals("1.0.2.000003", Fifa12Activity.GetVersionNameAndCode());
		assertEquals("com.ea.game.fifa12", Fifa12Activity.GetPackageName());
	}
}
