/*
 * Runs the app's home screen: it inflates its layout, fills the banner with a medium-rectangle ad,
 * and sends taps on four views to the settings, language, theme and ads screens. Pressing back
 * either closes the screen at once or first shows a rating dialog.
 */
package com.zennobex.function.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.inputmethod.latin.settings.SettingsActivity;
import com.example.mymy.ActivityAds;
import com.example.mymy.AdBanner;
import com.example.mymy.dialog.RateDialog;
import com.google.android.gms.ads.AdSize;
import com.zennobex.function.languagesetting.langadded.LanguageAddedActivity;
import com.zennobex.function.theme.theme_manage.ThemeManageActivity;
import com.os13.emoji.ikeyboard.R;

public class MActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m);
        initView();
    }

    /**
     * This must run after setContentView, because findViewById searches only the inflated layout;
     * called earlier, adBanner would be null and addAds would throw.
     */
    private void initView(){
        AdBanner adBanner=findViewById(R.id.ad_banner);
        adBanner.addAds(AdSize.MEDIUM_RECTANGLE);
    }




    /**
     * Picks the screen to open from the tapped view's id; any id not listed falls through the
     * switch and does nothing.
     */
    public void onVClick(View view){
        switch (view.getId()){
            case R.id.tv_set:
                Intent setIntent = new Intent();
                setIntent.setClass(this, SettingsActivity.class);
                // CLEAR_TOP finishes any activities above an existing SettingsActivity in the task
                // and brings that one forward instead of stacking a new copy.
                setIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                setIntent.putExtra("entry", "app_icon");
                startActivity(setIntent);
                break;
            case R.id.tv_lan:
                Intent languageIntent = new Intent(this, LanguageAddedActivity.class);
                startActivity(languageIntent);
                break;
            case R.id.tv_the:
                Intent themeIntent = new Intent(this, ThemeManageActivity.class);
                startActivity(themeIntent);
                break;
            case R.id.im_gif:
                Intent adsIntent = new Intent(this, ActivityAds.class);
                startActivity(adsIntent);
                break;

        }

    }

    /**
     * super is never called, so back never closes the screen by default. It closes only through
     * finish(): at once when isRate() is true, or later from onRateClick after the dialog is
     * shown.
     */
    @Override
    public void onBackPressed() {
        RateDialog rateDialog=new RateDialog(this, new RateDialog.RateResult() {
            @Override
            public void onRateClick() {
                MActivity.this.finish();
            }
        });
        if(rateDialog.isRate()){
            this.finish();
        }else{
            rateDialog.show();
        }
    }

}
