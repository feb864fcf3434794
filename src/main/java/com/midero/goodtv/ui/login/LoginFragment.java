/*
 * Builds the login screen's view and connects it to a LoginViewModel. onCreateView inflates the
 * layout and checks that each required view exists, throwing a NullPointerException that names the
 * first missing one. It then wraps the kept views in a FragmentLoginBinding and attaches the click
 * and editor listeners. onStart gets the view model from this fragment's own store and registers
 * observers on its LiveData fields against the view's lifecycle. The viewModelInitialized flag
 * makes that happen once per view, and onDestroyView clears it.
 */
package com.midero.goodtv.ui.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.util.AnalyticsBundles;

import databinding.FragmentLoginBinding;

import app.util.ViewUtils;

import com.midero.goodtv.ui.common.buttonview.CustomActionBtn;
import com.midero.goodtv.ui.common.inputview.CustomInputView;

import app.common.AppLog;

public class LoginFragment extends Fragment
{
	/**
	 * Set in onCreateView; null before the first view is created.
	 */
	public FragmentLoginBinding binding = null;
	public LoginViewModel viewModel = null;
	/**
	 * Makes onStart set up the view model and its observers once per fragment view, not on
	 * every start.
	 */
	public boolean viewModelInitialized = false;
	public ProgressDialog progressDialog = null;
	/**
	 * Copied from the fragment arguments in onCreateView; null when the activity had no non-empty
	 * return data to pass.
	 */
	public String returnData = null;

	public static final int INITIAL_VALUE = 0;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		AppLog.log("onCreateView " + getClass().getSimpleName());
		// Read on every view creation, so a recreated view picks the value up again from the
		// retained arguments.
		Bundle args = getArguments();
		if (args != null)
		{
			returnData = args.getString("INTENT_RETURN_DATA", null);
		}
		// attachToRoot is false because the fragment manager attaches the returned root itself;
		// the container only supplies layout parameters.
		View fragment_rootView = inflater.inflate(tv.goodtv.app.goodtv.cn.R.layout.fragment_login, container, false);

		// look up the layout's views, failing on the first one that is missing
		CustomActionBtn btnQRCodeRefresh = (CustomActionBtn) ViewUtils.findChildViewById(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.btnQRCodeRefresh);
		if (btnQRCodeRefresh == null)
		{
			throw missingView(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.btnQRCodeRefresh);
		}
		CustomActionBtn btnSubmit = (CustomActionBtn) ViewUtils.findChildViewById(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.btnSubmit);
		if (btnSubmit == null)
		{
			throw missingView(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.btnSubmit);
		}
		CustomInputView civAccount = (CustomInputView) ViewUtils.findChildViewById(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.civAccount);
		if (civAccount == null)
		{
			throw missingView(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.civAccount);
		}
		CustomInputView civPwd = (CustomInputView) ViewUtils.findChildViewById(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.civPwd);
		if (civPwd == null)
		{
			throw missingView(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.civPwd);
		}
		ImageButton ibShowText = (ImageButton) ViewUtils.findChildViewById(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.ibShowText);
		if (ibShowText == null)
		{
			throw missingView(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.ibShowText);
		}
		// Views checked only for presence are not kept in the binding; the check still fails early
		// if the layout loses one of them.
		if ((ImageView) ViewUtils.findChildViewById(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.ivLogo) == null)
		{
			throw missingView(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.ivLogo);
		}
		if ((ImageView) ViewUtils.findChildViewById(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.ivOr) == null)
		{
			throw missingView(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.ivOr);
		}
		ImageView ivQRCode = (ImageView) ViewUtils.findChildViewById(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.ivQRCode);
		if (ivQRCode == null)
		{
			throw missingView(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.ivQRCode);
		}
		if ((ImageView) ViewUtils.findChildViewById(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.ivQRCodeRefresh) == null)
		{
			throw missingView(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.ivQRCodeRefresh);
		}
		if ((RelativeLayout) ViewUtils.findChildViewById(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.rlContent) == null)
		{
			throw missingView(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.rlContent);
		}
		RelativeLayout rlQRCode = (RelativeLayout) ViewUtils.findChildViewById(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.rlQRCode);
		if (rlQRCode == null)
		{
			throw missingView(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.rlQRCode);
		}
		RelativeLayout rlQRCodeRefresh = (RelativeLayout) ViewUtils.findChildViewById(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.rlQRCodeRefresh);
		if (rlQRCodeRefresh == null)
		{
			throw missingView(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.rlQRCodeRefresh);
		}
		if ((RelativeLayout) ViewUtils.findChildViewById(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.rlRoot) == null)
		{
			throw missingView(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.rlRoot);
		}
		if ((TextView) ViewUtils.findChildViewById(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.tvOr) == null)
		{
			throw missingView(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.tvOr);
		}
		if ((TextView) ViewUtils.findChildViewById(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.tvQRCodeInfo) == null)
		{
			throw missingView(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.tvQRCodeInfo);
		}
		if ((TextView) ViewUtils.findChildViewById(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.tvQRCodeRefresh) == null)
		{
			throw missingView(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.tvQRCodeRefresh);
		}
		TextView tvTimer = (TextView) ViewUtils.findChildViewById(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.tvTimer);
		if (tvTimer == null)
		{
			throw missingView(fragment_rootView, tv.goodtv.app.goodtv.cn.R.id.tvTimer);
		}
		// The root is cast to RelativeLayout, so the layout's top element must be one or this cast
		// throws.
		binding = new FragmentLoginBinding((RelativeLayout) fragment_rootView, btnQRCodeRefresh, btnSubmit, civAccount,
				civPwd, ibShowText, ivQRCode, rlQRCode, rlQRCodeRefresh, tvTimer);

		// set hint text
		civAccount.setHint(getString(tv.goodtv.app.goodtv.cn.R.string.login_account_hint_cn));

		binding.civPwd.setOnEditorActionListener(new handlers.LoginEditorActionListener(this));

		// show text button
		binding.ibShowText.setOnClickListener(new handlers.LoginClickListener(this, 0));
		// the password starts masked (CustomInputView's setSingleLine replaced the mask of its input type)
		binding.civPwd.updateInputType();
		// login button
		binding.btnSubmit.setOnClickListener(new listeners.FragmentClickListener(this, 2));
		// qrcode refresh button
		binding.btnQRCodeRefresh.setOnClickListener(new handlers.LoginClickListener(this, 1));

		// change visibility
		binding.rlQRCode.setVisibility(View.VISIBLE);
		// Initial state: the QR code panel is shown, while the refresh panel and its button are
		// hidden.
		binding.rlQRCodeRefresh.setVisibility(View.GONE);
		binding.btnQRCodeRefresh.setVisibility(View.GONE);

		// This is the same view inflated above, now held by the binding.
		return binding.rootView;
	}

	/**
	 * Builds the error thrown when a required view is missing from the layout.
	 */
	private static NullPointerException missingView(View rootView, int id)
	{
		// getResourceName returns the full package:type/entry form, e.g. package:id/btnSubmit; an
		// id the resources do not know makes it throw Resources.NotFoundException instead.
		String resourceName = rootView.getResources().getResourceName(id);
		return new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	/**
	 * Called when the Fragment is visible to the user.
	 */
	@Override
	public final void onStart()
	{
		// super.onStart must run first; the fragment framework checks that it was called.
		super.onStart();
		if (!viewModelInitialized)
		{
			viewModelInitialized = true;
			// ViewModelProvider.get returns the instance already in this fragment's ViewModelStore
			// if there is one, so the LoginViewModel and its QR code request survive view
			// recreation; its constructor runs only when the store is empty.
			viewModel = new ViewModelProvider(getViewModelStore(), new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(LoginViewModel.class);

			// add observers
			viewModel.statusMessage.observe(getViewLifecycleOwner(), new handlers.LoginStateObserver(this, 0));
			// Observers bound to getViewLifecycleOwner are removed when the view is destroyed,
			// which is why they must be registered again for each new view.
			viewModel.loadingState.observe(getViewLifecycleOwner(), new handlers.LoginDataObserver(this, 0));
			viewModel.refreshEnabled.observe(getViewLifecycleOwner(), new handlers.LoginStateObserver(this, 1));
			viewModel.accountError.observe(getViewLifecycleOwner(), new handlers.LoginDataObserver(this, 1));
			viewModel.passwordError.observe(getViewLifecycleOwner(), new handlers.LoginStateObserver(this, 2));
			viewModel.qrCodeResult.observe(getViewLifecycleOwner(), new handlers.LoginDataObserver(this, 2));
			viewModel.countdownSeconds.observe(getViewLifecycleOwner(), new handlers.LoginStateObserver(this, 3));

			// Adding the view model as an observer of the view lifecycle is what makes
			// LoginViewModel.onPause run, stopping the countdown when the view pauses.
			getViewLifecycleOwner().getLifecycle().addObserver(viewModel);
		}
		// event tracking
		AnalyticsBundles.trackScreen("\u767b\u5165", getClass());
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The next view needs its own observers; the view model itself is kept by the store.
		viewModelInitialized = false;
	}
}
