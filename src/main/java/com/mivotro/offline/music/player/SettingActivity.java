/*
 * Settings screen whose layout is inflated into the base activity's container; onPrivacy opens
 * PrivacyActivity.
 */
package com.mivotro.offline.music.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.audio.player.activity.BaseActivity;
import com.android.audio.player.activity.PrivacyActivity;

/**
 * Settings: leads to the privacy policy.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this).inflate(R.layout.activity_setting, (ViewGroup) findViewById(R.id.container_empty));
    }

    @Override
    protected void initViews() {
    }

    /**
     * Its public signature with one View argument fits a layout onClick attribute.
     */
    public void onPrivacy(View view) {
        startActivity(new Intent(this, PrivacyActivity.class));
    }
}
