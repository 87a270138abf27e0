/*
 * Specializes AbstractSpinerAdapter for CustemObject items and only passes the context up.
 */
package com.sellaRel.www.adapter;

import android.content.Context;

import com.sellaRel.www.domain.CustemObject;

public class CustemSpinerAdapter extends AbstractSpinerAdapter<CustemObject>{

	public CustemSpinerAdapter(Context context) {
		super(context);
	}

}
