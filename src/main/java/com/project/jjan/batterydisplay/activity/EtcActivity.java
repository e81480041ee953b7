/*
 * Shows a static notices screen with its own title; its up arrow closes the screen and returns to
 * whatever started it.
 */
package com.project.jjan.batterydisplay.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.project.jjan.batterydisplay.R;

/**
 * Notices and other information about the app.
 */
public class EtcActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc);
        setTitle(R.string.etc_title);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar() returns null when the theme supplies no action bar, so the up
        // arrow is set only when a bar exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Home is not consumed here: after finish() the event still goes to super, and super's
        // result is returned.
        return super.onOptionsItemSelected(item);
    }
}
