package com.fenrorio.cube;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * Test steps: the phone's address book. The contacts are put into a contacts provider under
 * Android's authority, one row per number in the Phone data table, as Android holds them.
 */
public final class PhoneContacts {

    private PhoneContacts() {
    }

    /**
     * Replaces the address book with these contacts, given as name, number, name, number, ...
     */
    public static void are(final String... namesAndNumbers) {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                MatrixCursor rows = new MatrixCursor(new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI});
                if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
                    for (int i = 0; i < namesAndNumbers.length; i += 2) {
                        rows.addRow(new Object[]{i / 2 + 1, namesAndNumbers[i], namesAndNumbers[i + 1], null});
                    }
                }
                return rows;
            }

            @Override
            public String getType(Uri uri) {
                return Phone.CONTENT_TYPE;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] selectionArgs) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
                return 0;
            }
        });
    }
}
