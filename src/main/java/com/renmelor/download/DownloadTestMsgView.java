/*
 * Shows a cancelable, untitled dialog with one button for each download test configuration fetched
 * from the main activity. init builds the view tree once through createContent and then wires
 * listeners and shows it through showContent; resume repeats only the second step once the dialog
 * exists. Each button carries its test's resolution in its tag, and a click hands that to
 * setTestModeResolution, dismisses the dialog and calls setState(1). Cancelling dismisses and
 * calls startGameActivity(0) instead.
 */
package com.renmelor.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * Test mode lets you choose the resolution to download
 * 
 */
public class DownloadTestMsgView extends CustomView
{
	Dialog dialog;
	
	LinearLayout mainLayout;
	
	ArrayList<DownloadTest> tests;
	
	Button[] buttons;
	Button button1, button2, button3, button4, button5;

	public DownloadTestMsgView(Context context)
	{
		super(context);
		this.context = context;
	}

	public void init()
	{
		super.init();
		
		// The list must be loaded before createContent, which sizes the button array from it; an
		// empty list yields a dialog with only the title.
		tests = DownloadActivityInternal.getMainActivity().getDownloadTests();
		
		createContent(this);       

		showContent(this);
	}
	
	public void clean()
	{
		super.clean();
		
		try
		{
			// The catch also absorbs the failure when clean runs before init ever created the
			// dialog.
			dialog.dismiss();
		}
		catch(Exception e)
		{
			// nothing to do
		}
	}

	public void resume()
	{
		// A null dialog means init has not run, so there are no buttons or layout to show yet.
		if(dialog != null)
		{
			showContent(this);
		}
	}

	private void createContent(View v)
	{
		dialog = new Dialog(context);
		dialog.setCancelable(true);
		// Back still cancels and reaches the cancel listener, but a stray touch outside cannot.
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mainLayout = new LinearLayout(context);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		addTitle(context, mainLayout, "TEST MODE");
		
		ScrollView sv = new ScrollView(context);
		sv.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		sv.setForegroundGravity(Gravity.CENTER_VERTICAL);
		
		LinearLayout parent = new LinearLayout(context);
		parent.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		parent.setPadding(5, 0, 5, 5);
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.setGravity(Gravity.BOTTOM);

		buttons = new Button[tests.size()];
		
		for(int i = 0; i < tests.size(); ++i)
		{
			buttons[i] = addButton(context, parent, tests.get(i).getButtonText());
			// The tag keeps each button's resolution, so one listener shape serves every button
			// without capturing the loop index.
			buttons[i].setTag(tests.get(i).getResolution());
		}
		
		sv.addView(parent);
		
		mainLayout.addView(sv);
	}

	private void showContent(View v)
	{
		// Listeners are set here rather than in createContent so resume re-attaches them before
		// showing again.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				dialog.dismiss();
				DownloadActivityInternal.getMainActivity().startGameActivity(0);
			}
		});

		for(int i = 0; i < tests.size(); ++i)
		{
			buttons[i].setOnClickListener(new Button.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					String resolution = (String)view.getTag();

					DownloadActivityInternal.getMainActivity().setTestModeResolution(resolution);

					dialog.dismiss();
					DownloadActivityInternal.getMainActivity().setState(1);
				}
			});
		}
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// Returning true consumes menu and search keys so they do nothing while the dialog
				// is open; other keys fall through to default handling.
				if(keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		});

		dialog.setContentView(mainLayout);
		dialog.show();
	}
}
