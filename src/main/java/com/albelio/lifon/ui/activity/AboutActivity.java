package com.albelio.lifon.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.widget.Toolbar;

import unnamed.DisplayUtil;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.about_us);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView versionView = (TextView) findViewById(R.id.about_version);
        versionView.setText(getString(R.string.about_version, DisplayUtil.getVersionCode(this)));
    }
}
