package com.ea.bndrm;

/**
 * Implemented by the activity that asks BNDRM for validation.
 * 
 */
public interface IBNValidate {

	/**
	 * Called with 1 when the app may run, and with 0 when the user exits on the error page.
	 */
	void onValidate (int validated);
}
