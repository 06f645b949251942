/*
 * Lets a page component pick images or videos from the gallery or camera, store them as files in a
 * pictures folder under the cache directory, and receive the resulting paths. The host activity
 * must forward onActivityResult here, and the waiting flag makes a selector ignore results it did
 * not request. After each selection the whole pictures list, together with the component id, goes
 * to the handler as a JSON string. setEditPictures seeds the list from the page's existing
 * pictures, and the preview methods open one image or video in an external viewer.
 */
package app.network;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.common.config.AppConfig;
import net.quamebex.android.base.BaseActivity;

/**
 * 页面中的图片组件：从相册或相机选取图片、视频，并回传给页面
 */
public class PictureSelector {
    private static final int REQUEST_GALLERY = 188;
    private static final int REQUEST_CAMERA = 909;

    private BaseActivity activity;
    private String id;
    private Handler handler;
    private int type = 0; // 0 全部 1 图片 2 视频
    private int maxCount = 9;
    private boolean waiting = false; // 本组件发起的选择尚未返回
    /**
     * Holds both local file paths and URLs from the page, in the order they were added.
     */
    private List<String> pictures = new ArrayList<String>();

    public PictureSelector(BaseActivity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    public PictureSelector(BaseActivity activity) {
        this(activity, "");
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public List<String> getPictures() {
        return pictures;
    }

    /**
     * Returns how many more items fit, and toasts when none do so callers only need to return;
     * with maxCount 9 and 7 pictures the room is 2.
     */
    private int room() {
        int room = maxCount - pictures.size();
        if (room <= 0) {
            activity.showToast("最多选择" + maxCount + "个");
        }
        return room;
    }

    public void openGallery() {
        int room = room();
        if (room <= 0) return;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Type 1 filters to images and type 2 to videos; any other type asks for all types, which
        // for type 0 the extra below narrows to images and videos.
        intent.setType(type == 1 ? "image/*" : type == 2 ? "video/*" : "*/*");
        if (type == 0) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        // Multiple selection is offered only when more than one slot remains, but the result loop
        // still stops at maxCount because the picker may return more items than room.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, room > 1);
        // Set just before launching so onActivityResult accepts only results from this selector's
        // own request.
        waiting = true;
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void openCamera() {
        if (room() <= 0) return;
        waiting = true;
        // Type 2 records a video; every other type takes a still photo.
        activity.startActivityForResult(new Intent(type == 2 ? MediaStore.ACTION_VIDEO_CAPTURE
                : MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    /**
     * 页面已有的图片 {"id":"..","pics":["url",..]}
     */
    public void setEditPictures(String params) {
        // Replaces the list instead of appending to it; malformed JSON leaves it empty, or filled
        // up to the entry that failed.
        pictures.clear();
        try {
            JSONArray pics = new JSONObject(params).getJSONArray("pics");
            for (int i = 0; i < pics.length(); i++) {
                pictures.add(pics.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showBig(int index) {
        preview(pictures.get(index));
    }

    /**
     * @param urls  逗号分隔的图片地址
     * @param index 显示第几张
     */
    public void previewUrls(String urls, String index) {
        // The index arrives as a string: for urls "a,b,c" and index "1" the preview opens b.
        preview(urls.split(",")[Integer.parseInt(index)]);
    }

    /**
     * @param ids 逗号分隔的附件id
     */
    public void previewIds(String ids, String index) {
        String id = ids.split(",")[Integer.parseInt(index)];
        // The attachment id is appended to the base URL and fileByIdPath to form its download
        // address.
        preview(AppConfig.getBaseUrl() + AppConfig.fileByIdPath + id);
    }

    private void preview(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A leading slash marks a local path, such as those from savePhoto and copyToCache, which
        // becomes a file URI; other strings are parsed as URLs.
        Uri uri = url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
        // Only a .mp4 ending is treated as video, matching the suffix copyToCache gives video
        // files.
        intent.setDataAndType(uri, url.endsWith(".mp4") ? "video/*" : "image/*");
        activity.startActivity(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // BaseActivity hands every result to each registered selector, so both the request code
        // and the waiting flag are needed to filter out the others.
        if (!waiting || (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA)) return;
        // Cleared before the result check so a cancelled pick does not leave the selector waiting.
        waiting = false;
        if (resultCode != Activity.RESULT_OK || data == null) return;
        LoadingHelper.show(activity, "处理中...");
        List<Uri> uris = new ArrayList<Uri>();
        // Multiple picks arrive as ClipData; a single pick may arrive only through getData.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        try {
            // A camera capture without an output URI returns a thumbnail bitmap in the data extra,
            // which is saved only when no URI came back.
            Bitmap photo = data.getParcelableExtra("data");
            if (uris.isEmpty() && photo != null) {
                pictures.add(savePhoto(photo));
            }
            for (Uri uri : uris) {
                // Stops once the list holds maxCount items, even if the picker returned more.
                if (pictures.size() >= maxCount) break;
                pictures.add(copyToCache(uri));
            }
        } catch (IOException e) {
            // Items copied before the failure stay in the list and are still sent below.
            activity.showToast("图片读取失败");
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("pics", new JSONArray(pictures));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The full list, not just the new items, goes to the handler as message 101 with the JSON
        // string; the handler must be set beforehand.
        handler.obtainMessage(101, json.toString()).sendToTarget();
    }

    private File newFile(String suffix) {
        File dir = new File(activity.getCacheDir(), "pictures");
        dir.mkdirs();
        // Millisecond time plus the current list size keeps names distinct when several items are
        // copied within one millisecond, since the size grows after each add.
        return new File(dir, System.currentTimeMillis() + "_" + pictures.size() + suffix);
    }

    private String savePhoto(Bitmap photo) throws IOException {
        File file = newFile(".jpg");
        OutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    private String copyToCache(Uri uri) throws IOException {
        String mime = activity.getContentResolver().getType(uri);
        // A video MIME type gives the .mp4 suffix; any other or unknown type gives .jpg.
        File file = newFile(mime != null && mime.startsWith("video") ? ".mp4" : ".jpg");
        InputStream in = activity.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int n;
        // Copies in 8 KB chunks until read returns -1 at end of stream.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
        return file.getAbsolutePath();
    }
}
