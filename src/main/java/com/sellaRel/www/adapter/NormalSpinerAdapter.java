/*
 * Specializes AbstractSpinerAdapter for plain String items and passes only the context through.
 */
package com.sellaRel.www.adapter;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {

	public NormalSpinerAdapter(Context context) {
		super(context);
	}

}
