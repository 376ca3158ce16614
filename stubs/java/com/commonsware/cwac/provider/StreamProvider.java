/*
 * Stand-in for CWAC's StreamProvider (not served): the support library's FileProvider serves the
 * files under the roots of res/xml/filepaths; getUriForFile maps a file to its content URI
 * without a Context, through the provider that the system created.
 */
package com.commonsware.cwac.provider;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

public class StreamProvider extends FileProvider {
    private static Context context;

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // FileProvider keeps the roots it read first for an authority; a provider created anew
        // (with a new application object) reads them again.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).remove(info.authority);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.attachInfo(context, info);
        StreamProvider.context = context.getApplicationContext();
    }

    public static Uri getUriForFile(String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
