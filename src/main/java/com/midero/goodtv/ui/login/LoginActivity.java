/*
 * Hosts the login screen: onSetup reads an optional return-data string from the launching intent,
 * passes it on to a new LoginFragment under the same key, then switches to that fragment.
 */
package com.midero.goodtv.ui.login;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.base2.BaseActivity;

/**
 * Activity hosting the login screen.
 */
public class LoginActivity extends BaseActivity
{
	@Override
	public final void onSetup()
	{
		String returnData = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			returnData = extras.getString("INTENT_RETURN_DATA", null);
		}
		Fragment loginFragmentextends = new LoginFragment();
		// add return data if available
		if (!TextUtils.isEmpty(returnData))
		{
			// An empty string counts like a missing one, so the fragment gets no arguments and its
			// returnData stays null.
			Bundle args = new Bundle();
			args.putString("INTENT_RETURN_DATA", returnData);
			loginFragmentextends.setArguments(args);
		}
		switchFragment(loginFragmentextends);
	}
}
