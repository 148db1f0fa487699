package com.lzy.okgo.callback;

import android.os.SystemClock;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Part of the OkGo stand-in (see com.lzy.okgo.OkGo): saves the response body as the file
 * destFileName in the folder destFileDir (made if missing), reporting downloadProgress.
 */
public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        File dir = new File(destFileDir);
        dir.mkdirs();
        // The name is used as given, unlike OkGo's FileCallback, which takes a name from the
        // response when none is given.
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        long total = body.contentLength();
        long current = 0, lastBytes = 0, lastTime = SystemClock.elapsedRealtime();
        byte[] buf = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                long now = SystemClock.elapsedRealtime();
                if (now - lastTime >= 100) {
                    report(current, total, (current - lastBytes) * 1000 / (now - lastTime));
                    lastTime = now;
                    lastBytes = current;
                }
            }
        }
        long now = SystemClock.elapsedRealtime();
        report(current, total < 0 ? current : total, (current - lastBytes) * 1000 / Math.max(1, now - lastTime));
        return file;
    }

    private void report(final long current, final long total, final long speed) {
        final float progress = total > 0 ? (float) current / total : 0f;
        OkGo.getInstance().post(() -> downloadProgress(current, total, progress, speed));
    }
}
