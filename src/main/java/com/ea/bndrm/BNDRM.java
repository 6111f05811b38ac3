package com.ea.bndrm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.KeyEvent;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The main BN DRM class.
 * 
 */
public class BNDRM {

	/**
	 * The num attempts.
	 */
	private static final int NUM_ATTEMPTS = 10;
	
	/**
	 * The file name in which the data is saved.
	 */
	private static final String FILE_NAME = "BNDRM";
    
	/**
	 * reference to the app activity.
	 */
	static Activity instance           = null;
	
	/**
	 * Set only by the first constructor call while instance is null. Later constructions leave it
	 * and the static activity untouched.
	 */
	static BNDRM bnDRMMain = null;
	
	/**
	 * reference to the IBNValidate 
	 */
	IBNValidate mValidateActivity = null;
	
    /**
     * Broadcast receiver that receives the authorization response.
     */
    BroadcastReceiver mBNAuthCheckReceiver;

    /**
     * IntentFilter used for checking the authorization.
     */
    IntentFilter      mBNAuthCheckIntentFilter;
    
    /**
     * Alert Dialog used to display the Error and Warning messages.
     */
    AlertDialog alertDialog = null;
    
    /**
     * Public Constructor of the BNDRM class.
     * 
     * @param activity
     *            - the activity reference. 
     */
    public BNDRM (Activity activity, IBNValidate validateActivity)
    {
        // set static reference to main activity
    	if(instance==null)
    	{
    		// Only the first BNDRM built before destroy() binds the activity, the callback and
    		// bnDRMMain. A later object keeps all three of its fields unset.
    		instance = activity;
    	
    		mValidateActivity = validateActivity;
    	
    		bnDRMMain = this;
    	}
    }
    
    /**
     * The public interface method to validate the BN DRM with a dynamic EAN
     * value.
     * 
     * @param  EAN
     *            the dynamic EAN.
     */
    public void validateBNDRM (String EAN)
    {
        // if Wi-fi is on
        if (isWifiAvailable ())
        {
            // request permission ping
            setupBNAuthCheckIntentReceiver ();
        	
            // The receiver is registered before the request is broadcast, so a response that
            // arrives at once still has a listener.
            sendIntent (EAN);
        }
        else
        {
        	// Offline path: the decision rests only on the state last saved to the private file.
        	ValidationData validationData = getValidationData ();
        	// If this is user's very first run or the user is not authorized
        	if (validationData == null || !validationData.isUserAuthorized ())
        	{
        		showErrorPage (false);
        	}
        	else if (validationData.getNumAttemptsMade () < NUM_ATTEMPTS)
        	{
        		showWarningPage (validationData);
        	}
        	else
        	{
        		// Once the saved count reaches NUM_ATTEMPTS, only the connection error is shown
        		// and the app can only exit.
        		showErrorPage (true);
        	}
        }
    }
    
    /**
     * Method to get the validation data from file.
     * 
     * @returns the ValidationData object
     */
    private ValidationData getValidationData ()
    {
    	// The file holds "<attempts>|<0 or 1>"; for example, "3|1" is three offline launches while
    	// authorized. A missing, empty or unparsable file returns null, which the caller treats as
    	// not authorized.
    	FileInputStream fis = null;
    	ValidationData data = null;
    	StringBuffer sb = new StringBuffer ("");
    	try
    	{
    		final int endOfStream = -1;
    		fis = instance.openFileInput (FILE_NAME);
          if (fis != null) 
          {
            int ch;
			while ((ch = fis.read ()) != endOfStream) 
			{  
                // Each byte is widened to a char. That is enough for the ASCII digits and pipe
                // that saveValidationData writes.
                sb.append ((char) ch); 
			}
          }
          if(!sb.toString ().equals ("")) 
          {  
        	  int indexOfPipe = sb.indexOf ("|");
        	  int numAttemptsMade = Integer.parseInt (
        			                  sb.substring (0, indexOfPipe));
        	  // Any value other than 1 reads as not authorized.
        	  int isAuthorized = Integer.parseInt (
        			  sb.substring (indexOfPipe+1, sb.length ()));
        	  data = new ValidationData (numAttemptsMade, 
        			  isAuthorized == 1);  
          }
	}
      catch (Exception e)
	{
    	Log.w("BNDRM", "Exception in checking: fis:"+fis+",string:"+sb);
    	data = null; 
	}
	finally
	{
		try
		{
			if (fis != null)
			{
				fis.close ();
			}
		}
		catch (Exception e)
		{
			// eat it
		}
	}
	return data;
}
    
    /**
     * Method to save the validation data to file.
     * 
     * @param validationData
     *            the ValidationData object
     */
    private void saveValidationData (ValidationData validationData)
    {
    	String string = "";
    	FileOutputStream fos = null;
    	try
    	{
    		// MODE_PRIVATE replaces the whole file, so each save overwrites the previous state.
    		fos = instance.openFileOutput (FILE_NAME, Context.MODE_PRIVATE);
    		string = validationData.getNumAttemptsMade () + "|" 
    		         + (validationData.isUserAuthorized () ? "1" : "0");
    		Log.i("BNDRM", "Saving:" + string);
    		fos.write (string.getBytes ());
    	}
    	catch (Exception e)
    	{
    		// Failures are only logged. The next read then sees the old state or no file.
    		Log.w ("BNDRM", "Exception while saving data:"+string+",Ex:"+e);
    	}
    	finally
    	{
    		try
    		{
    			fos.close ();
    		}
    		catch (Exception e)
    		{
    			// eat it
    		}
    	}
    }
    
    /**
     * This method checks whether wifi is available.
     * 
     * @return true - if wifi available false otherwise
     */
    protected boolean isWifiAvailable ()
    {
    	WifiManager wifi = (WifiManager) 
    	instance.getSystemService (Context.WIFI_SERVICE);
    	
    	// Wi-Fi counts as available only when the radio is on and the supplicant state is
    	// COMPLETED. A radio that is on but not associated reads as unavailable.
    	boolean isWifiAvailable = wifi.isWifiEnabled ();

    	if (isWifiAvailable)
    	{
	    	WifiInfo wifiInfo = wifi.getConnectionInfo ();
	    	isWifiAvailable = 
	    		(wifiInfo.getSupplicantState () == SupplicantState.COMPLETED);    		
    	}
    	
    	return isWifiAvailable;
    }
    
    /**
     * The method that sends the Intent to the launcher to check for validation.
     * 
     * @param EAN the dynamic ean.
     */
    private void sendIntent (String EAN)
    {
        // The reply comes back on an action suffixed with this activity's class name. It must
        // match the filter built in setupBNAuthCheckIntentReceiver.
        Intent pcIntent = 
        	new Intent ("com.bn.nook.intent.action.APP_AUTHORIZATION_CHECK_REQUEST");
        pcIntent.putExtra ("com.bn.nook.intent.extra.APP_EAN"    , EAN);
        pcIntent.putExtra ("com.bn.nook.intent.extra.APP_PACKAGE", instance.getPackageName ());
        pcIntent.putExtra ("com.bn.nook.intent.extra.APP_CLASS"  , instance.getClass().getName ());
        Log.w ("BNDRM","Sent BN Auth Check Request: packageName:"+instance.getPackageName ()+",className:"+instance.getClass().getName ()+", EAN:"+EAN);
        instance.sendBroadcast (pcIntent);
    }

    /**
     * Registers the receiver for the authorization response.
     */
    private void setupBNAuthCheckIntentReceiver ()
    {
        /**
         * BroadcastReceiver that receive the BN DRM validation 
         * response from the launcher.
         */
        mBNAuthCheckReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive (Context context, Intent intent)
            {
                // Missing extras default to 0, which counts as not authorized.
                int authorized   = 
                	intent.getIntExtra ("com.bn.nook.intent.extra.APP_AUTHORIZATION", 0);
                int authFailReas = 
                	intent.getIntExtra ("com.bn.nook.intent.extra.APP_AUTHORIZATION_FAILURE_REASON", 0);


                if (authorized == 1)
                {
                	// An online success resets the offline launch count to zero.
                	saveValidationData (new ValidationData (0, true));
                	mValidateActivity.onValidate (authorized);
                	Log.w("BNDRM","Validation Successful, authErrorValue:"+authFailReas);
                }
                else
                {
                	// Reason 1 shows the not-authorized message. Any other reason, including a
                	// missing extra, shows the connection message.
                	if (authFailReas != 1)
                	{
                		showErrorPage (true);
                	}
                	else
                	{
                		showErrorPage (false);
                	}
                	Log.w("BNDRM","Validation Failed authErrorValue:"+authFailReas);
                }
            }
        };
        mBNAuthCheckIntentFilter = 
            new IntentFilter ("com.bn.nook.intent.action.APP_AUTHORIZATION_CHECK_RESPONSE." +
                                    instance.getClass ().getName ());
        // Each call registers a new receiver and overwrites the field, so destroy() unregisters
        // only the last one.
        instance.registerReceiver (mBNAuthCheckReceiver, 
                                   mBNAuthCheckIntentFilter);
     }
    
    
    /**
     * Method to show the dialog displaying the error message.
     * 
     * @param isConnectionFailed
     *            boolean indicating whether the error is because of 
     *            a connection failure.
     */
    private void showErrorPage (final boolean isConnectionFailed)
    {
    	String dialogMessage = "This application is not authorized for use on your Android device.";
    	AlertDialog.Builder builder = new AlertDialog.Builder (instance);
    	if (isConnectionFailed)
    	{
    		dialogMessage = "You must be connected to a Wi-Fi Hotspot to shop our store. Go to Settings - Wireless to enable Wi-Fi or connect to a network hotspot.";
    	}
    	
    	// Only one dialog is kept at a time; an earlier error or warning is dismissed first.
    	if (alertDialog != null)
    	{
    		alertDialog.dismiss ();
    		alertDialog = null;
    	}
    	
    	builder.setTitle ("Error!")
    	.setMessage (dialogMessage)
			           .setPositiveButton ("Exit", new DialogInterface.OnClickListener() 
			           {
			               public void onClick(DialogInterface dialog, int id) 
			               {
			            	   mValidateActivity.onValidate (0);
			                   instance.finish();
			                   // Ending the process after finish() keeps the app from running on
			                   // without validation.
			                   System.exit (0);
			               }
			           }).setOnKeyListener (new DialogInterface.OnKeyListener() 
        				   {
						   		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
						   		{
						   			// Back quits instead of just closing the dialog. A repeat
						   			// count of 0 reacts only to the first event of a held key.
						   			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount () == 0) 
						   			{
						   				dialog.dismiss ();
						   				instance.finish ();
						   				System.exit (0);
						   				return true;
						   			}
						   			return false;
						   		}
						   });
    	
    	alertDialog = builder.create();
    	alertDialog.show();
    }
    
    /**
     * Method to show the warning page along with the grace attempt number.
     * 
     * @param data
     *            the ValidationData object 
     */
    private void showWarningPage (final ValidationData data)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder (instance);
    	String dialogMessage = "Connect your Nook to wifi in " + 
                               (NUM_ATTEMPTS - data.getNumAttemptsMade ()) + 
                               " launches to check for updates, bug fixes, " +
                               "and more.";
    	if (alertDialog != null)
    	{
    		alertDialog.dismiss ();
    		alertDialog = null;
    	}
    	
    	builder.setTitle ("Warning!")
    	       .setMessage (dialogMessage)
		           .setPositiveButton("OK", new DialogInterface.OnClickListener() 
		           {
		               public void onClick (DialogInterface dialog, int id) 
		               {
		            	   // The launch is counted only when OK is pressed; leaving through Back
		            	   // saves nothing.
		            	   saveValidationData (new 
		            			   ValidationData (data.getNumAttemptsMade () + 1, true));
		            	   mValidateActivity.onValidate (1);
		               }
		           }).setOnKeyListener (new DialogInterface.OnKeyListener() 
			   {
			   		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
			   		{
			   			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount () == 0) 
			   			{
			   				dialog.dismiss ();
			   				instance.finish ();
			   				System.exit (0);
			   				return true;
			   			}
			   			return false;
			   		}
       	   	   });
    	alertDialog = builder.create ();
    	alertDialog.show ();
    }
    
    public void destroy ()
    {
    	try{
    		instance.unregisterReceiver (mBNAuthCheckReceiver);
    		// Clearing instance lets a later constructor bind a new activity. If unregistering
    		// throws, instance stays set.
    		instance = null;
    	}
    	catch(Exception e)
    	{
    		//eat the exception
    	}
    }
    
    /**
     * Inner Data class to hold the Validation data. 
     */
    class ValidationData
    {
    	int attemptsMade = 0;
    	boolean isAuthorized = false;
    	public ValidationData (int numAttempts, boolean authorized)
    	{
    		attemptsMade = numAttempts;
    		isAuthorized = authorized;
    	}
    	
    	public int getNumAttemptsMade ()
    	{
    		return attemptsMade;
    	}
    	
    	public boolean isUserAuthorized ()
    	{
    		return isAuthorized;
    	}
    }
}
