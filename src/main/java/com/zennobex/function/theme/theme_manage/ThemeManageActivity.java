package com.zennobex.function.theme.theme_manage;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Registered so that the home screen (MActivity) can open it; its content is not written yet.
 */
public class ThemeManageActivity extends AppCompatActivity {
}
