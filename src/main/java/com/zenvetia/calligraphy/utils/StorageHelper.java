/*
 * Keeps one process-wide instance bound to the first context it receives. It picks an output
 * directory: the shared public directory when both storage permissions are held, otherwise the
 * app's private files directory.
 */
package com.zenvetia.calligraphy.utils;

import android.content.Context;
import android.os.Environment;

import permission.RuntimePermissions;
import com.zenvetia.calligraphy.base.AppComponentHolder;

import java.io.File;

public class StorageHelper {

    private static StorageHelper instance;
    private Context context;

    private StorageHelper(Context context){
        this.context = context;
        // A null context falls back to the app-wide context from AppComponentHolder.
        if(context == null) {
            this.context = AppComponentHolder.getInstance().getContext();
        }
    }

    public static StorageHelper getInstance(Context context){
        // Later calls ignore their argument and return the instance made by the first call.
        if(instance == null) {
            instance = new StorageHelper(context);
        }
        return instance;
    }

    public boolean isStoragePermissionGranted() {
        return RuntimePermissions.hasSelfPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    public File getPublicDirectory(String publicDirectory) {
        File outputDir;
        if (isStoragePermissionGranted()) {
            outputDir = Environment.getExternalStoragePublicDirectory(publicDirectory);
        }
        else {
            // Returns null only when no context could be obtained.
            if (context == null) {
                outputDir = null;
            }else {
                outputDir = context.getFilesDir();
            }
        }

        return outputDir;
    }
}
