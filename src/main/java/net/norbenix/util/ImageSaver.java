/*
 * Decodes Base64 text into a Bitmap and writes bitmaps as JPEG files into a fixed folder on
 * external storage. After writing a file, it asks the media scanner to index it and shows a toast.
 */
package net.norbenix.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ImageSaver
{

    //图片保存
    private static String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/event_img/";

    private Context context;

    public ImageSaver(Context context)
    {
        this.context = context;

    }

    /**
     * base64字符串转bitmap图片
     */
    public static Bitmap decodeBase64ToBitmap(String base64Data) {
        // BitmapFactory returns null when the bytes do not form a decodable image.
        byte[] bytes = Base64.decode(base64Data,Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap;
    }

    /**
     * 保存图片到本地并，通知图库及时更新
     */
    public static void saveImage(Context context, Bitmap bitmap)
    {
        // The name is the current time in milliseconds, so two saves in the same millisecond share
        // a name and the second overwrites the first.
        String imageName = new Date().getTime()+".jpg";

        try
        {
            File dirs = new File(IMAGE_DIR);
            if (!dirs.exists())
            { //图片文件夹不存在，则创建它
                // The result of mkdirs is not checked, so a failure shows up as the IOException
                // from opening the stream below.
                dirs.mkdirs();
            }
            File file = new File(IMAGE_DIR + imageName);


            FileOutputStream fileOutputStream = new FileOutputStream(file);

            try {
                // Quality is 90 on a 0–100 scale. A false return becomes an IOException, so the
                // broadcast and toast are skipped.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)) {
                    throw new IOException("compress failed");
                }
                fileOutputStream.flush();
            } finally {
                // The stream is closed even when compression throws.
                fileOutputStream.close();
            }
            //及时通知相册更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + IMAGE_DIR + imageName)));

            //显示toast时传入Application级别的Context
            Toast.makeText(context.getApplicationContext(), "图片保存成功", Toast.LENGTH_SHORT).show();

        } catch (IOException e)
        {
            // Failures are only printed; the caller gets no signal and no toast is shown.
            e.printStackTrace();
        }
    }

}
