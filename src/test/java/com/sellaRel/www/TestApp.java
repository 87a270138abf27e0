package com.sellaRel.www;

import com.sellaRel.www.domain.Account;
import com.sellaRel.www.domain.BabyDto;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

import stubserver.AppServer;

/** Accounts on the server replacement, made through the app's own HttpUtil; screens and threads. */
public class TestApp {

	/** Starts the replacement, signs up email (password "pw") and makes it Constants.mAccount. */
	public static Account signUp(String email) {
		AppServer.start(URI.create(Constants.API_URL).getPort());
		Map<String, String> p = new HashMap<String, String>();
		p.put("email", email);
		p.put("password", "pw");
		p.put("nickName", email.substring(0, email.indexOf('@')));
		p.put("gender", "100201");
		Constants.mAccount = JsonTools.toSingleBean(post(Constants.U_REGISTER, p), Account.class);
		return Constants.mAccount;
	}

	/** Logs email in again (password "pw"), as LoginActivity does, and makes it Constants.mAccount. */
	public static Account logIn(String email) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("email", email);
		p.put("password", "pw");
		Account a = JsonTools.toSingleBean(post(Constants.U_LOGIN, p), Account.class);
		a.setBabyDto(JsonTools.toSingleBean(a.getBabyDTO(), BabyDto.class));
		Constants.mAccount = a;
		return a;
	}

	/**
	 * Adds a baby (born 2022-01-01, a boy) to Constants.mAccount and logs in again, so an account's
	 * first baby is Constants.mAccount.getBabyDto(); returns the baby added.
	 */
	public static BabyDto addBaby(String name) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("userId", Constants.mAccount.getId());
		p.put("name", name);
		p.put("birthday", "2022-01-01");
		p.put("gender", "100201");
		BabyDto baby = JsonTools.toSingleBean(post(Constants.U_BABY_REGISTER, p), BabyDto.class);
		logIn(Constants.mAccount.getEmail());
		return baby;
	}

	/** The result text of a successful post; an error fails the test. */
	public static String post(String path, Map<String, String> p) {
		final String[] out = new String[1];
		HttpUtil.doPost(path, p, new ICallServer() {
			public void callServerSuccess(String json) {
				out[0] = json;
			}

			public void callServerFail(String msg) {
				throw new AssertionError(msg);
			}
		});
		if (out[0] == null) {
			throw new AssertionError("no answer from " + path);
		}
		return out[0];
	}

	/** Lets worker threads and the main looper run until done holds (at most 10 s). */
	public static void until(BooleanSupplier done) {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** Opens the screen that from started last, with its intent, as the system would. */
	public static Activity next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
		}
		try {
			return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The view id of the tab fragment showing in the main screen. */
	public static View tab(Activity main, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = main.findViewById(R.id.llContent);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				return content.getChildAt(i).findViewById(id);
			}
		}
		throw new AssertionError("no tab shown");
	}
}
