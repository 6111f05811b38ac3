/*
 * Stand-in for the device launcher's licence server, which is not part of this project: it
 * answers every authorization check request with a refusal (not authorized, reason 1).
 * Whoever stands for the device registers it for the request action.
 */
package com.bn.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AuthorizationCheckReceiver extends BroadcastReceiver
{
	public static final String REQUEST = "com.bn.nook.intent.action.APP_AUTHORIZATION_CHECK_REQUEST";

	private static final String RESPONSE = "com.bn.nook.intent.action.APP_AUTHORIZATION_CHECK_RESPONSE.";

	@Override
	public void onReceive(Context context, Intent request)
	{
		Intent response = new Intent(RESPONSE + request.getStringExtra("com.bn.nook.intent.extra.APP_CLASS"));
		response.putExtra("com.bn.nook.intent.extra.APP_AUTHORIZATION", 0);
		response.putExtra("com.bn.nook.intent.extra.APP_AUTHORIZATION_FAILURE_REASON", 1);
		context.sendBroadcast(response);
	}
}
