/*
 * Shows a blank GL screen while content downloads: once the surface exists, it asks the activity
 * to start the downloader with the GL handle. The viewport follows the surface size, and each
 * frame clears to opaque black.
 */
package com.ea.game.fifa12;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the content download screen: it starts the downloader once the surface exists.
 * 
 */
public class ContentDownloadRenderer implements GLSurfaceView.Renderer
{
	private Fifa12Activity activity;

	public ContentDownloadRenderer(Fifa12Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// Runs once for each new surface, on the thread that GLSurfaceView calls the renderer
		// from.
		activity.startDownloadActivity(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}
}
