/*
 * Robolectric tests of BNDRM's refusal paths. Each test gives BNDRM a callback that counts
 * validations and checks that validateBNDRM ends in the not-authorized dialog without calling it.
 * One test is online, with Wi-Fi connected and a receiver that refuses the broadcast request. The
 * others are offline, once with no saved record and once with records written to the private file
 * BNDRM.
 */
package com.ea.bndrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bn.launcher.AuthorizationCheckReceiver;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class BNDRMTest
{
	private static final String NOT_AUTHORIZED = "This application is not authorized for use on your Android device.";

	private Activity activity;
	private BNDRM bndrm;
	private int validations;

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		bndrm = new BNDRM(activity, result -> validations++);
	}

	@After
	public void tearDown()
	{
		// Clears BNDRM's static instances so that no test inherits the previous test's validator.
		BNDRM.instance = null;
		BNDRM.bnDRMMain = null;
	}

	/**
	 * Sets Wi-Fi to enabled or disabled, and sets the connection info to report COMPLETED or
	 * DISCONNECTED to match the connected flag.
	 */
	private void setWifi(boolean connected)
	{
		WifiManager wifi = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(connected);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSupplicantState(connected ? SupplicantState.COMPLETED : SupplicantState.DISCONNECTED);
		shadowOf(wifi).setConnectionInfo(info);
	}

	private void assertNotAuthorized()
	{
		// Runs the posted main-thread work first, such as broadcast delivery and showing the
		// dialog, so that the dialog is there to inspect.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(NOT_AUTHORIZED, shadowOf(dialog).getMessage().toString());
		assertEquals(0, validations);
	}

	@Test
	public void onlineCheckIsRefusedByTheLauncher()
	{
		// Without this receiver the request would get no answer, so it is registered to refuse
		// every authorization check request.
		activity.registerReceiver(new AuthorizationCheckReceiver(), new IntentFilter(AuthorizationCheckReceiver.REQUEST));
		setWifi(true);

		bndrm.validateBNDRM("1234567890123");

		// Robolectric records sent broadcasts in order, so the first one is the authorization
		// request.
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		Intent request = sent.get(0);
		assertEquals(AuthorizationCheckReceiver.REQUEST, request.getAction());
		assertEquals("1234567890123", request.getStringExtra("com.bn.nook.intent.extra.APP_EAN"));
		assertEquals(activity.getPackageName(), request.getStringExtra("com.bn.nook.intent.extra.APP_PACKAGE"));
		assertEquals(Activity.class.getName(), request.getStringExtra("com.bn.nook.intent.extra.APP_CLASS"));
		assertNotAuthorized();
	}

	@Test
	public void offlineFirstRunIsNotAuthorized()
	{
		setWifi(false);

		bndrm.validateBNDRM("1234567890123");

		assertNotAuthorized();
	}

	@Test
	public void offlineUnauthorizedOrDamagedRecordIsNotAuthorized() throws Exception
	{
		setWifi(false);
		for(String record : new String[] {"3|0", "3|"})
		{
			// MODE_PRIVATE overwrites the file, so each pass validates against only that pass's
			// record.
			FileOutputStream fos = activity.openFileOutput("BNDRM", Context.MODE_PRIVATE);
			fos.write(record.getBytes());
			fos.close();

			bndrm.validateBNDRM("1234567890123");

			assertNotAuthorized();
		}
	}
}
