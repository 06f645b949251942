/*
 * Provides toasts, a phone dialer, back-finishing, lenient JSON parameter parsing and routing of
 * activity results to picture components. Subclasses register PictureSelector instances in
 * compoMap by component id, and each result is passed to every one of them in turn. initComponents
 * runs from onPostCreate, after the subclass's onCreate has finished.
 */
package net.quamebex.android.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import app.network.JsonUtil;
import app.network.PictureSelector;
import net.norbenix.util.JsonData;
import net.norbenix.util.JsonMap;

public class BaseActivity extends AppCompatActivity {

    // 页面中的图片组件，按组件id保存
    public Map<String, PictureSelector> compoMap = new HashMap<String, PictureSelector>();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Running here rather than in onCreate means the subclass has already set its content
        // view.
        initComponents();
    }

    /**
     * 子类的 onCreate 设置好页面后调用
     */
    protected void initComponents() {
    }

    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 拨打电话
     *
     * @param params {"phone":"号码"}
     */
    public void dialPhone(String params) {
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + JsonUtil.getString(params, "phone")));
        startActivity(intent);
    }

    // 返回
    public void fh(View view) {
        finish();
    }

    public JsonMap parseJsonParams(String params) {
        try {
            JsonData map = net.norbenix.util.JsonUtil.parseJsonObject(params);
            // A null result and a JSONException both yield an empty JsonData, so callers never
            // receive null.
            return map == null ? new JsonData() : map;
        } catch (JSONException e) {
            return new JsonData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each selector filters the result by its own waiting flag and request codes.
        for (PictureSelector selector : compoMap.values()) {
            selector.onActivityResult(requestCode, resultCode, data);
        }
    }
}
