/*
 * Holds the login screen's state as LiveData and drives both login paths. Construction seeds the
 * fields and starts a QR code request. QrCodeCountdown, when run on a thread, posts the seconds
 * left about once a second and calls verifyQrCodeLogin every third second and again at zero.
 * verifyQrCodeLogin posts the current QR result's OTP, and loginWithAccount checks both fields
 * before posting the credentials. onPause stops the countdown through cancelCountdown.
 */
package com.midero.goodtv.ui.login;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.model.OtpInfo;

import com.midero.goodtv.ui.base.FragmentViewModel;

import org.json.JSONObject;

import app.common.AppLog;
import app.player.ResultDispatcher;

// registered to be notified when a lifecycle event occurs
public class LoginViewModel extends FragmentViewModel
{
	// registered to be notified when a lifecycle event occurs
	@Override
	public final void onResume(LifecycleOwner owner)
	{
		AppLog.log("onResume " + getClass().getSimpleName());
	}

	// registered to be notified when a lifecycle event occurs
	@Override
	public final void onPause(LifecycleOwner owner)
	{
		AppLog.log("onPause " + getClass().getSimpleName());
		// Pausing ends the polling loop, so no verification requests go out while the screen is
		// paused.
		cancelCountdown();
	}

	/**
	 * qr code countdown thread
	 */
	public final class QrCodeCountdown implements Runnable
	{
		/**
		 * volatile because cancelCountdown clears it from another thread and the loop must see
		 * that write.
		 */
		public volatile boolean running = false;
		public long startTime = 0;
		public long durationMillis;

		public QrCodeCountdown(long duration)
		{
			// Given in seconds, e.g. 120 becomes 120000 ms.
			durationMillis = duration * 1000;// convert to millis
		}

		@Override
		public final void run()
		{
			running = true;
			startTime = System.currentTimeMillis();
			AppLog.log("countdown timer started " + durationMillis);
			while (running)
			{
				try
				{
					// Integer division truncates: with 120000 ms and 1500 ms elapsed, 118500 /
					// 1000 gives 118.
					final long timeLeft = (durationMillis - (System.currentTimeMillis() - startTime)) / 1000;// convert to sec
					// postValue rather than setValue because this loop runs off the main thread.
					countdownSeconds.postValue(timeLeft);
					if (timeLeft <= 0)
					{
						// The loop ends after this last verification; nothing here restarts it.
						running = false;
						verifyQrCodeLogin(LoginViewModel.this);
					} else if (timeLeft % 3 == 0) // period of 3 sec
					{
						// Each pass takes a little over a second, so a multiple of 3 can be
						// skipped or repeated and the polling interval is only approximate.
						verifyQrCodeLogin(LoginViewModel.this);
					}
					Thread.sleep(1000);// period of 1 sec
				} catch (Exception e)
				{
					// An interrupt during sleep is caught here too, so interrupting the thread
					// does not stop the loop; only clearing running does.
					e.printStackTrace();
				}
			}
			AppLog.log("countdown timer ended");
		}
	}

	public QrCodeCountdown countdown = null;

	public final void cancelCountdown()
	{
		// Read into a local so the null check and the flag write act on the same instance.
		QrCodeCountdown countdown = this.countdown;
		if (countdown != null)
		{
			countdown.running = false;
			// The old loop exits when it next checks running, after finishing its current pass.
			this.countdown = null;
		}
	}

	public final void requestQrCode()
	{
		runRequest(AppLog.createGetRequest(getApplication(), "Identity/getQRcode", new JSONObject(), false, null), new handlers.LoginRequestCallback(this, 0));
	}

	public MutableLiveData<String> statusMessage = new MutableLiveData<>();

	public MutableLiveData<String> accountError = new MutableLiveData<>();

	public MutableLiveData<String> passwordError = new MutableLiveData<>();

	public MutableLiveData<OtpInfo> qrCodeResult = new MutableLiveData<>();

	// countdown seconds
	public MutableLiveData<Long> countdownSeconds = new MutableLiveData<>();

	public MutableLiveData<Boolean> refreshEnabled = new MutableLiveData<>();

	/**
	 * constructor
	 */
	public LoginViewModel(Application application)
	{
		super(application);
		// setValue needs the main thread; this constructor is reached from the fragment's onStart.
		// countdownSeconds is not seeded, so its observer gets nothing until the countdown posts.
		statusMessage.setValue(null);
		accountError.setValue(null);
		passwordError.setValue(null);
		qrCodeResult.setValue(null);
		refreshEnabled.setValue(false);
		// Runs once per view model, so a recreated view keeps the existing QR code rather than
		// requesting a new one.
		requestQrCode();
	}

	/**
	 * verify qrcode login
	 */
	public static void verifyQrCodeLogin(LoginViewModel viewModel)
	{
		// get qrcode info
		OtpInfo otpInfo = viewModel.qrCodeResult.getValue();
		// Until the QR result arrives nothing is sent, so early countdown ticks do nothing.
		if (otpInfo != null)
		{
			Application application = viewModel.getApplication();
			String otp = otpInfo.getOtp();
			JSONObject jsonRequest = new JSONObject();
			try
			{
				jsonRequest.put("verifyCode", otp);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			viewModel.runRequest(AppLog.createPostRequest(application, "Identity/verifyQRcodelogin", jsonRequest, false, null), new ResultDispatcher(viewModel, 23));
		}
	}

	/**
	 * Account and password login (the submit button): an empty field gets its error, otherwise
	 * Identity/login answers like the QR verification (ResultDispatcher: login, then close).
	 */
	public final void loginWithAccount(String account, String password)
	{
		// Each field's error becomes a hint string when empty and "" when filled, clearing any
		// earlier error; e.g. account "a" with an empty password gives accountError "" and
		// passwordError set.
		accountError.setValue(android.text.TextUtils.isEmpty(account) ? getApplication().getString(tv.goodtv.app.goodtv.cn.R.string.login_account_hint_cn) : "");
		passwordError.setValue(android.text.TextUtils.isEmpty(password) ? getApplication().getString(tv.goodtv.app.goodtv.cn.R.string.label_password) : "");
		// The request is sent only when both fields are non-empty.
		if (android.text.TextUtils.isEmpty(account) || android.text.TextUtils.isEmpty(password))
		{
			return;
		}
		JSONObject jsonRequest = new JSONObject();
		try
		{
			jsonRequest.put("account", account);
			jsonRequest.put("password", password);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		runRequest(AppLog.createPostRequest(getApplication(), "Identity/login", jsonRequest, true, null), new ResultDispatcher(this, 23));
	}
}
