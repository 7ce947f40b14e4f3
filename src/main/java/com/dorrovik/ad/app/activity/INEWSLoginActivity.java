/*
 * A screen with no code of its own beyond AppCompatActivity.
 */
package com.dorrovik.ad.app.activity;

import android.support.v7.app.AppCompatActivity;

public class INEWSLoginActivity extends AppCompatActivity {
}
