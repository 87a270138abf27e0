package com.sellaRel.www.util;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

public class PicassoFunctions {

	private static Picasso picasso;

	/**
	 * One Picasso, loading through HttpURLConnection: Picasso 2.5 picks its OkHttp 2 downloader
	 * whenever OkHttp is on the classpath, and the app's OkHttp (OKHttpConnectionUtil) is 1.x.
	 */
	public static synchronized Picasso getPicasso(Context context) {
		if (picasso == null) {
			picasso = new Picasso.Builder(context.getApplicationContext())
					.downloader(new UrlConnectionDownloader(context.getApplicationContext())).build();
		}
		return picasso;
	}
}
