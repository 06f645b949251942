/*
 * Stand-in for OkGo's com.lzy.okgo.callback.FileCallback (com.lzy.net:okgo is not served here):
 * saves the body into the public download folder, named after the URL's last path segment.
 */
package com.lzy.okgo.callback;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public abstract class FileCallback extends AbsCallback<File> {

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        List<String> segments = response.request().url().pathSegments();
        String name = segments.get(segments.size() - 1);
        File file = new File(dir, name.isEmpty() ? "download" : name);
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
