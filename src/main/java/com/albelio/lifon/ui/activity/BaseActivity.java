/*
 * Base screen for the app. On each resume and pause it reports page start and end to PageTracker
 * under the class's simple name, and it keeps stopped and destroyed flags that late callbacks can
 * check. It also owns one loading dialog guarded by the checking flag, which the callback sets
 * after showing the dialog and which every dismiss path clears, so repeated callback calls do not
 * stack dialogs.
 */
package com.albelio.lifon.ui.activity;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelio.lifon.R;

import unnamed.AnalyticsConfig;
import unnamed.BubbleTopAppHelper;
import unnamed.DisplayUtil;
import unnamed.Logger;
import unnamed.PageTracker;
import unnamed.StringCallback2;

public class BaseActivity extends AppCompatActivity implements DialogInterface.OnDismissListener {

    protected AlertDialog checkingDialog;
    /**
     * Other code calls this with a message: the first call shows the dialog with that text, and
     * later calls are ignored until the dialog is dismissed.
     */
    protected StringCallback2 callback;
    /**
     * Only the callback sets this to true; showCheckingDialog reads it but leaves it unchanged,
     * while onDismiss, onResume, onStop and dismissCheckingDialog reset it.
     */
    private boolean checking = false;
    /**
     * True from onStop until the next onResume.
     */
    public boolean stopped;
    /**
     * Set in onDestroy, so late callbacks can tell that the views are gone.
     */
    public boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsConfig.setDebugMode(true);
        callback = new StringCallback2() {
            @Override
            public void onString(String value) {
                if (!checking) {
                    showCheckingDialog(value);
                    checking = true;
                }
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;
        BubbleTopAppHelper.getInstance(this).resetTarget();
        PageTracker.pageStart(getClass().getSimpleName());
        PageTracker.onResume(this);
        // A dialog still showing when the screen comes back is closed and the flag reset, so a
        // fresh one can be shown.
        if (checkingDialog != null && checkingDialog.isShowing()) {
            checkingDialog.dismiss();
            checking = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.pageEnd(getClass().getSimpleName());
        PageTracker.onPause(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.i("=====onLowMemeory=====");
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        if (checkingDialog != null && checkingDialog.isShowing()) {
            checkingDialog.dismiss();
            checking = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy, so the flag is already true while the framework tears the
        // activity down.
        destroyed = true;
        super.onDestroy();
    }

    protected void showLoading() {
        showCheckingDialog(null);
    }

    protected void showCheckingDialog(String text) {
        // Failures while building or showing the dialog, such as a loading_img drawable that is
        // not an AnimationDrawable, are printed and swallowed.
        try {
            if (!checking) {
                View v = View.inflate(this, R.layout.layout_checking, null);
                checkingDialog = new AlertDialog.Builder(this, R.style.dialog).setView(v).create();
                ImageView iv = (ImageView) v.findViewById(R.id.loading_img);
                TextView tv = (TextView) v.findViewById(R.id.checking_text);
                if (!TextUtils.isEmpty(text)) {
                    tv.setText(text);
                }
                ((AnimationDrawable)iv.getDrawable()).start();
                checkingDialog.getWindow().setLayout(DisplayUtil.dpToPx(this, 150.0F), DisplayUtil.dpToPx(this, 160.0F));
                checkingDialog.show();
                // This listener clears checking however the dialog closes, including the back key,
                // not only through dismissCheckingDialog.
                checkingDialog.setOnDismissListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        checking = false;
    }

    protected void dismissCheckingDialog() {
        if (checkingDialog != null && checkingDialog.isShowing()) {
            checkingDialog.dismiss();
            checking = false;
        }
    }

}
