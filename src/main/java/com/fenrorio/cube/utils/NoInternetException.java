/*
 * Constructing this exception also broadcasts the NO_INTERNET intent, so each instance created has
 * that side effect.
 */
package com.fenrorio.cube.utils;

import android.content.Context;
import android.content.Intent;

import com.fenrorio.cube.R;

import java.io.IOException;

public class NoInternetException extends IOException {
    public NoInternetException(Context context) {

        super(context.getString(R.string.err_msg_noNetwork));
        context.sendBroadcast(new Intent("com.fenrorio.NO_INTERNET"));
    }

}
