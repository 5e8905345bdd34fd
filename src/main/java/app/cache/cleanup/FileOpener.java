/*
 * Opens a file in another app by building an intent with a data URI and a MIME type. On Android
 * 7.0 and later it uses a FileProvider content URI; before that it uses a plain file URI. A null
 * file is ignored.
 */
package app.cache.cleanup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.File;

public class FileOpener {
    public static void openFile(Context context, File file) {
        if (file != null) {
            Intent intent;
            Uri uri;
            String type;

            // Android 7.0 及以上通过 FileProvider 共享文件并授予读取权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent = new Intent(Base64DecryptUtils.decrypt(new byte[]{}, 76));
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority is the package name plus a fixed suffix. getUriForFile throws
                // IllegalArgumentException if no FileProvider is declared with that authority or
                // the file lies outside its configured paths.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + HexDecryptUtils.decrypt(new byte[]{}, 60),
                        file);
                type = Base64DecryptUtils.decrypt(new byte[]{}, 245);
            } else {
                intent = new Intent(Base64DecryptUtils.decrypt(new byte[]{}, 246));
                uri = Uri.fromFile(file);
                type = Base64DecryptUtils.decrypt(new byte[]{}, 111);
            }
            intent.setDataAndType(uri, type);
            // This flag is added rather than set, so the read-grant flag from the first branch
            // survives. NEW_TASK also lets startActivity work from a non-activity context.
            // ActivityNotFoundException is not caught here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
