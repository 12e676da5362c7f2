package com.zennobex.function.languagesetting.langadded;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Registered so that the home screen (MActivity) can open it; its content is not written yet.
 */
public class LanguageAddedActivity extends AppCompatActivity {
}
