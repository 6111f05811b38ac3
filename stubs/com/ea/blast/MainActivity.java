/*
 * Stand-in for the game engine's base activity, which is not part of this project: it only
 * builds the frame holding the game's GL view, so that the start activity can run.
 */
package com.ea.blast;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MainActivity extends Activity
{
	public static MainActivity instance = null;

	public FrameLayout mFrameLayout;

	public GLSurfaceView mGLView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		mFrameLayout = new FrameLayout(this);
		mGLView = new GLSurfaceView(this);
		mFrameLayout.addView(mGLView);
		setContentView(mFrameLayout);
	}
}
