/*
 * Gives one shared entry point to the app's raw resources and returns the bundled SMS templates
 * and sample banner data as strings. getInstance builds the single instance on its first call and
 * keeps that first Context. Later calls ignore their argument.
 */
package com.fenrorio.cube.smsParsingEngine;

import android.content.Context;
import android.util.Log;

import logging.core.AppLogger;

import java.io.IOException;
import java.io.InputStream;

public class GeneralMethods {

    private Context context = null;

    private static GeneralMethods instance=null;

    private GeneralMethods(){}

    public static GeneralMethods getInstance(Context context){
        if(instance ==null){
            instance=new GeneralMethods();
            instance.context = context;
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public  String getTemplatesInJson(){
        return getRawString("sms_templates");
    }

    public  String getSampleBannerData(){
        return getRawString("sample_banner_data");
    }

    private String getRawString(String resourceName){
        AppLogger.verbose("getRawString");
        String str = null;
        try {
            // The raw resource is looked up by name in the app package. A missing name makes
            // openRawResource throw a runtime NotFoundException, which the IOException catch does
            // not handle.
            InputStream inputStream = getContext().getResources().openRawResource(context.getResources().getIdentifier(resourceName, "raw", context.getPackageName()));
            // The buffer is sized by available() and filled with a single read. The bytes are
            // decoded with the platform default charset, and null is returned on IOException.
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            inputStream.close();
            str = new String(b);
        } catch (IOException e) {
            AppLogger.warn(Log.getStackTraceString(e));
        }
        return str;
    }
}
