package com.renmelor.download;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the downloader's screens
 * 
 */
public class CustomView extends View
{
	protected Context context;

	public CustomView(Context context)
	{
		super(context);
		this.context = context;
	}

	/**
	 * Builds and shows the screen.
	 */
	public void init()
	{
	}

	/**
	 * Takes the screen down.
	 */
	public void clean()
	{
	}

	/**
	 * Shows the screen again after clean.
	 */
	public void resume()
	{
	}

	/**
	 * Adds the label at the end of layout, so screens are built top to bottom in call order.
	 */
	protected void addTitle(Context context, LinearLayout layout, String title)
	{
		TextView textView = new TextView(context);
		textView.setText(title);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(textView);
	}

	/**
	 * The button is returned so the caller can attach its click listener.
	 */
	protected Button addButton(Context context, LinearLayout layout, String text)
	{
		Button button = new Button(context);
		button.setText(text);
		layout.addView(button);
		return button;
	}
}
