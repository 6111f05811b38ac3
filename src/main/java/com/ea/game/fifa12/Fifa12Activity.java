/*
 * Game activity that loads the native library, starts the native, file-system, audio and browser
 * layers in onCreate, and stops them in onDestroy. When downloadable content is enabled, a GL
 * download screen and a DownloadActivity replace the frame's views, and onResult later restores
 * the game view or runs the license hooks. Otherwise the license and DRM hooks run at once; each
 * hook here is disabled or empty. The static myActivity, set in onCreate, lets the static version
 * getters reach the package manager.
 */
package com.ea.game.fifa12;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.ea.EAMAudio.EAMAudioCoreWrapper;
import com.ea.InAppWebBrowser.BrowserAndroid;
import com.ea.blast.MainActivity;
import com.ea.rwfilesystem.rwfilesystem;
import com.renmelor.download.DownloadActivity;
import com.renmelor.download.IDownloadActivity;

import javax.microedition.khronos.opengles.GL10;

public class Fifa12Activity extends MainActivity implements IDownloadActivity
{
	static
	{
		// Runs once when the class loads, so the native methods below are bound before onCreate
		// calls them.
		System.loadLibrary("FIFA12");
	}
	
	Handler handler;
	
	
	boolean HasLvlLicenseServer()
	{
		return false;
	}
	
	public void startLicenseCode()
	{
		//empty by default
	}
	
	public void 	onLicenseResultStart()
	{
		//empty by default
	}
	
	public void 	onLicenseResultEnd()
	{
		//empty by default
	}
	
	boolean HasVerizonDRM()
	{
		return false;
	}

	public void startVerizonDRMCode(Fifa12Activity m)
	{
		//empty by default
	}
	
	boolean DownloadContentEnabled()
	{
		return false;
	}

	private static RelativeLayout rl;
	private GLSurfaceView glSurfaceView;
	
	private static ContentDownloadRenderer renderer;
    
	public native void initEASPJNI();
		
	public native void shutdownEASPJNI();
	
	private static Fifa12Activity myActivity;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        //JNI Call
        initEASPJNI();
        rwfilesystem.Startup(this);
        EAMAudioCoreWrapper.init();
        BrowserAndroid.Init(this, mFrameLayout);
		
        myActivity = this;
        
        if(DownloadContentEnabled())
        {
        	// Feeds both setAssetPath and getDataFolder.
        	DATA_FOLDER = "/Android/data/" + getPackageName();
        	mFrameLayout.removeAllViews();
        	glSurfaceView = new GLSurfaceView (this);
        	renderer = new ContentDownloadRenderer(this);

        	glSurfaceView.setRenderer (renderer);
        	mFrameLayout.addView (glSurfaceView);
        	
        	mDownloadActivity = new DownloadActivity(this);
			mDownloadActivity.setAssetPath(DATA_FOLDER, true);
			// The handler exists only on this path, and onResult depends on it to post its
			// runnables.
			handler = new Handler();
        }
        else
        {
			// Each hook runs only when its flag method returns true, so with the flags here
			// neither runs.
			if(HasLvlLicenseServer()) startLicenseCode();
			if(HasVerizonDRM()) startVerizonDRMCode(Fifa12Activity.myActivity);
        }
    }
	


	
	@Override
	protected void onDestroy() 
	{
		// mDownloadActivity is null when downloads are disabled or onResult has finished, hence
		// the checks here and in onPause and onResume.
		if(mDownloadActivity != null)
			mDownloadActivity.onDestroy();
		
		// Shuts the subsystems down in the reverse of their onCreate start order.
		shutdownEASPJNI();
		EAMAudioCoreWrapper.shutdown();
		rwfilesystem.Shutdown();
		super.onDestroy();
	}
	
	
	@Override
	public void onPause()
	{
		if(mDownloadActivity != null)
			mDownloadActivity.onPause();
		EAMAudioCoreWrapper.pause();
		super.onPause();
		if(glSurfaceView != null)
			glSurfaceView.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus && mDownloadActivity != null)
		{
			// Resumes the download on regaining focus as well as in onResume.
			mDownloadActivity.onResume();
		}
	}
	
	
	@Override 
	public void onResume()
	{
		if(mDownloadActivity != null)
			mDownloadActivity.onResume();
		EAMAudioCoreWrapper.resume();
		super.onResume();
		if(glSurfaceView != null)
			glSurfaceView.onResume();
	}
	
	private static String gameVersion = "";
	private static String gameNameAndCode = "";
	private static String packageName = "";
	private static String DATA_FOLDER = "";

	public static String GetTheVersion() {
		// Reference comparison with the literal works because the field starts as that interned
		// literal. A failed lookup leaves it unchanged, so the next call retries. myActivity must
		// already be set by onCreate.
		if(gameVersion == "")
		{
			ReadGameVersion();
		}
		return gameVersion;
	}
	
	public static String GetVersionNameAndCode() {
		if(gameNameAndCode == "")
		{
			ReadGameVersion();
		}
		return gameNameAndCode;
	}
	
	public static String GetPackageName()
	{
		if(packageName == "")
		{
			ReadGameVersion();
		}
		return packageName;
	}
	
	public static String DebugLog()
	{
		return "";
	}
	
	private static void ReadGameVersion()
	{
		PackageInfo pInfo = null;
		try {
			pInfo = myActivity.getPackageManager().getPackageInfo(myActivity.getPackageName(), 0);
			gameVersion = pInfo.versionName;
			// The version code is zero-padded to six digits, so name "1.2" with code 42 gives
			// "1.2.000042".
			gameNameAndCode = pInfo.versionName + "." + String.format("%06d", pInfo.versionCode);
			packageName = myActivity.getPackageName();
		    
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	@Override
	public void onResult(String file,int error)
	{
    	// -1 is the non-fatal result. Any other value ends the activity and kills the process.
    	if(error == -1) {
    		Runnable displayUpdate = new Runnable() {
    				public void run() { 
    					if(HasLvlLicenseServer())
    					{
    						startLicenseCode();
    					}
    					else if(HasVerizonDRM())
    					{
    						startVerizonDRMCode(Fifa12Activity.myActivity);
    					}
    					else
    					{
        				    mFrameLayout.removeAllViews();
        				    mGLView.requestFocus();
        				    mFrameLayout.addView(mGLView);
        				    setContentView(mFrameLayout);
    					}
    				     
    					Runnable releaseDisplay = new Runnable() {
    		    			public void run() 
    		    			{   	    		
    		    				// Release the download screen renderer
    		    				renderer = null;
    		    				glSurfaceView = null;
    		    			}
    		    		};

    					 // Drops the download renderer and surface 20 ms after the swap, not
    					 // during it.
    					 handler.postDelayed(releaseDisplay, 20);
					}
    			};
    			handler.postDelayed(displayUpdate, 20);
    	} else {
    		// Fatal error: quit the app
    		instance.finish();
			instance = null;
			android.os.Process.killProcess(android.os.Process.myPid());
    	}
    	// Runs after either branch, so the download activity is released and cleared whatever the
    	// result.
    	mDownloadActivity.destroyDownloadActvity();
		mDownloadActivity = null;
		glSurfaceView = null;
	}
	private DownloadActivity mDownloadActivity;
	public void startDownloadActivity(GL10 gl) 
	{
		// Needs mDownloadActivity, which only the download path of onCreate creates.
		mDownloadActivity.init(this, this, this, gl);
	}
	
	static String getDataFolder()
	{
		// With downloads disabled DATA_FOLDER stays empty, giving "/sdcard/". For package
		// com.example it gives "/sdcard/Android/data/com.example/".
		return "/sdcard" + DATA_FOLDER + "/";
	}
}
