package com.sellaRel.www.util;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class PicassoFunctions {

	public static Picasso getPicasso(Context context) {
		return Picasso.with(context);
	}
}
