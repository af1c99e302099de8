package medical.com.bj.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SystemTools {
    /**
     * 把地址转为可上传的文件：content地址经ContentResolver复制到缓存目录，文件地址或路径直接使用
     */
    public static File getFromUri(Context context, Uri uri) throws IOException {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File file = File.createTempFile("upload_", "_" + uri.getLastPathSegment(), context.getCacheDir());
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    /**
     * 只转换已设置的位置
     */
    public static File[] getFromUris(Context context, Uri[] uris) throws IOException {
        List<File> files = new ArrayList<File>();
        for (Uri uri : uris) {
            if (uri != null) {
                files.add(getFromUri(context, uri));
            }
        }
        return files.toArray(new File[0]);
    }
}
