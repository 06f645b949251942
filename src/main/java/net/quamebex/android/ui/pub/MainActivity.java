/*
 * Lets the user edit the server and page addresses held in AppConfig's static fields and then
 * opens X5WebViewActivity. onCreate fills both inputs with the current values, passed through
 * TextHelper.format. The jump button writes the trimmed inputs back before starting the next
 * screen.
 */
package net.quamebex.android.ui.pub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.core.common.config.AppConfig;

import net.quamebex.scsygov.R;
import net.norbenix.util.TextHelper;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private Button jumpButton;
    private EditText pageUrlInput, serverUrlInput;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_jump:
                // Both fields are written before startActivity, so any code that reads AppConfig
                // after the launch sees the edited values. trim drops surrounding spaces, and an
                // input left blank is stored as an empty string.
                AppConfig.serverUrl = serverUrlInput.getText().toString().trim();
                AppConfig.pageUrl = pageUrlInput.getText().toString().trim();
                Intent intent = new Intent(MainActivity.this, X5WebViewActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        jumpButton = findViewById(R.id.btn_jump);
        pageUrlInput = findViewById(R.id.etPageurl);
        serverUrlInput = findViewById(R.id.etServerurl);

        jumpButton.setOnClickListener(this);

        // The inputs start out showing whatever AppConfig already holds, so pressing jump without
        // editing writes back the trimmed form of the shown values.
        pageUrlInput.setText(TextHelper.format(AppConfig.pageUrl));
        serverUrlInput.setText(TextHelper.format(AppConfig.serverUrl));
    }
}
