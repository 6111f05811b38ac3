/*
 * Tests the content download start of the game. A subclass turns download on and the test writes
 * downloadtests.txt into the asset folder. It then creates the download surface and swaps in a
 * wrapper that records what the downloader hands the game. The tests check the chosen or skipped
 * resolution, the result code, the return to the game's GL view, and that an error result finishes
 * the activity.
 */
package com.ea.game.fifa12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renmelor.download.DownloadActivityInternal;
import com.renmelor.download.IDownloadActivity;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadContentTest
{
	/**
	 * A build of the game with content download enabled.
	 */
	public static class DownloadingActivity extends Fifa12Activity
	{
		/**
		 * Forces the download path, so startup shows the download surface before the game's view.
		 */
		@Override
		boolean DownloadContentEnabled()
		{
			return true;
		}
	}

	private File assetFolder;
	private DownloadingActivity activity;
	private String resultFile;
	private int resultError;

	@Before
	public void setUp()
	{
		// The expected result paths are built from this folder, so it must match where the
		// downloader reads downloadtests.txt.
		assetFolder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.ea.game.fifa12");
		assetFolder.mkdirs();
	}

	@After
	public void tearDown()
	{
		// Deletes the tests file so that later tests, like the no-tests-file case, start without
		// it.
		new File(assetFolder, "downloadtests.txt").delete();
	}

	private void writeTests(String text) throws Exception
	{
		FileWriter writer = new FileWriter(new File(assetFolder, "downloadtests.txt"));
		writer.write(text);
		writer.close();
	}

	/**
	 * Starts the game and stands for the device's GL: the download screen's surface is created.
	 */
	private void startDownload()
	{
		activity = Robolectric.buildActivity(DownloadingActivity.class).setup().get();
		View shown = activity.mFrameLayout.getChildAt(0);
		assertTrue(shown instanceof GLSurfaceView);
		// The first child is a separate GLSurfaceView for downloading, not the game's own view.
		assertNotSame(activity.mGLView, shown);

		ContentDownloadRenderer renderer = ReflectionHelpers.getStaticField(Fifa12Activity.class, "renderer");
		// Calls the surface callback directly, as the GL thread would. The downloader then posts
		// its start to the main looper, which the next line runs.
		renderer.onSurfaceCreated(null, null);
		ShadowLooper.idleMainLooper();
		DownloadActivityInternal downloader = DownloadActivityInternal.getMainActivity();
		// The downloader may already have handed over its result and ended, as with no tests file,
		// which leaves nothing to wrap.
		if(downloader != null)
		{
			// Records what the downloader hands the game.
			final IDownloadActivity game = activity;
			// Records the file and error, then forwards them to the real game so that the switch
			// back to the game view still happens.
			ReflectionHelpers.setField(downloader, "gameActivity", (IDownloadActivity)(file, error) ->
			{
				resultFile = file;
				resultError = error;
				game.onResult(file, error);
			});
		}
	}

	private void assertGameShown()
	{
		// The 50 ms idle also runs delayed main-thread tasks from the switch back to the game.
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		assertEquals(1, activity.mFrameLayout.getChildCount());
		assertSame(activity.mGLView, activity.mFrameLayout.getChildAt(0));
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.mFrameLayout, content.getChildAt(0));
		assertFalse(activity.isFinishing());
	}

	/**
	 * Collects buttons depth-first in child order, so the list order matches the order of lines in
	 * the tests file.
	 */
	private ArrayList<Button> buttons(View view)
	{
		ArrayList<Button> found = new ArrayList<Button>();
		if(view instanceof Button)
		{
			found.add((Button)view);
		}
		else if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); ++i)
			{
				found.addAll(buttons(((ViewGroup)view).getChildAt(i)));
			}
		}
		return found;
	}

	@Test
	public void chosenTestResolutionIsHandedToTheGame() throws Exception
	{
		// Each line is button text, a pipe, and a resolution, so this makes two buttons: Low and
		// High.
		writeTests("Low|480x320\nHigh|1280x800\n");
		startDownload();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ArrayList<Button> buttons = buttons(dialog.getWindow().getDecorView());
		assertEquals(2, buttons.size());
		assertEquals("Low", buttons.get(0).getText().toString());
		assertEquals("High", buttons.get(1).getText().toString());

		// Clicking High sets the resolution to 1280x800, closes the dialog and hands the asset
		// folder joined with that resolution to the game.
		buttons.get(1).performClick();

		assertFalse(dialog.isShowing());
		assertEquals(-1, resultError);
		// Error -1 means success, and the file is the asset folder plus the chosen resolution, for
		// example .../com.ea.game.fifa12/1280x800.
		assertEquals(new File(assetFolder, "1280x800").getPath(), resultFile);
		assertGameShown();
		assertNull(DownloadActivityInternal.getMainActivity());
	}

	@Test
	public void testModeDialogPassesBackToTheGameAndConsumesMenuAndSearch() throws Exception
	{
		writeTests("Low|480x320\n");
		startDownload();
		Dialog dialog = ShadowDialog.getLatestDialog();

		DialogInterface.OnKeyListener keys = ReflectionHelpers.getField(dialog, "mOnKeyListener");
		// MENU and SEARCH are consumed (true), while A and BACK are passed on (false), and the
		// dialog stays open.
		assertTrue(keys.onKey(dialog, KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertTrue(keys.onKey(dialog, KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
		assertFalse(keys.onKey(dialog, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertFalse(keys.onKey(dialog, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(dialog.isShowing());

		// A full BACK press, down then up, cancels the dialog, which counts as skipping test mode.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();

		assertEquals(-1, resultError);
		// Because no resolution was chosen, the game receives the asset folder itself.
		assertEquals(assetFolder.getPath(), resultFile);
		assertGameShown();
	}

	@Test
	public void withoutTestsFileTheGameStartsAtOnce()
	{
		startDownload();

		// With no tests file, the downloader skips the test dialog and hands over the content at
		// once.
		assertNull(ShadowDialog.getLatestDialog());
		assertGameShown();
	}

	@Test
	public void errorResultFinishesTheGame()
	{
		activity = Robolectric.buildActivity(DownloadingActivity.class).setup().get();

		// Any error other than -1 is fatal, so the activity must finish.
		activity.onResult("", 2);

		assertTrue(activity.isFinishing());
	}
}
