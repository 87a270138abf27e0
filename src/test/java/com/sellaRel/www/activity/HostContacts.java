/*
 * Content provider that supplies the phone's contacts in tests. A query on the phone-number path
 * returns one number built from the selection. Any other query returns two contacts with ids 1 and
 * 2. Inserts, deletes and updates change nothing.
 */
package com.sellaRel.www.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/** The phone's contacts, which the host supplies: two people with numbers. */
public class HostContacts extends ContentProvider {

	public boolean onCreate() {
		return true;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		if (uri.getPath().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.getPath())) {
			MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
			// The last character of the selection is taken as the contact id, so a selection
			// ending in "2" yields "13800000002". The selection must therefore end with the id.
			c.addRow(new Object[] {"1380000000" + selection.substring(selection.length() - 1)});
			return c;
		}
		// The ids here are the ones a caller then puts at the end of its phone-number selection.
		MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
		c.addRow(new Object[] {"1", "王小明"});
		c.addRow(new Object[] {"2", "李小红"});
		return c;
	}

	public String getType(Uri uri) {
		return null;
	}

	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
