package com.alvator.alvator;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alvator.alvator.databinding.ActivityMainBinding;
import com.alvator.alvator.databinding.NavHeaderMainBinding;

/**
 * The scan screen.
 */
public class MainActivity extends AppCompatActivity {
    private ActivityMainBinding binding;
    private NavHeaderMainBinding headerBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.scanToolbar);
        headerBinding = NavHeaderMainBinding.bind(binding.navigationView.getHeaderView(0));
        headerBinding.appVerTextView.setText(BuildConfig.VERSION_NAME);
        binding.drawerLayoutImageView.setOnClickListener(v -> binding.drawerLayout.openDrawer(binding.navigationView));
    }
}
