/*
 * Inflates the launch layout and posts one task on the main looper that, after LAUNCH_DELAY ms,
 * starts MainActivity and finishes this activity.
 */
package com.alvator.alvator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alvator.alvator.databinding.ActivityLauncherBinding;

/**
 * Shows the logo, then opens the scan screen.
 */
public class LauncherActivity extends AppCompatActivity {
    private static final int LAUNCH_DELAY = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLauncherBinding binding = ActivityLauncherBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            startActivity(new Intent(LauncherActivity.this, MainActivity.class));
            // Finishing keeps the launcher off the back stack, so Back from the scan screen leaves
            // the app instead of returning here.
            finish();
        }, LAUNCH_DELAY);
    }
}
