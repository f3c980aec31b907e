/*
 * Settings screen that shows a banner ad, persists an on/off switch and lets the user pick a video
 * timer from a dialog. The switch and the timer are both saved through YourPreference, under the
 * keys "switch" and "timer". The timer is stored in seconds: each of the four dialog buttons
 * writes its value, confirms it with a toast and closes the dialog. The cancel icon closes the
 * dialog without changing the stored timer. Nothing here reads the timer back; this screen only
 * writes it.
 */
package com.lorvitia.fullhdvideoplayer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class SettingsTimer extends AppCompatActivity {


    TextView timer_btn;
    Switch aSwitch;
    Dialog custome_dialog;
    YourPreference yourPreference;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_timer);
        //GET ADS
        MobileAds.initialize(this, getResources().getString(R.string.banner_adid));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //GET ADS
        timer_btn = findViewById(R.id.timer_btn);
        aSwitch = findViewById(R.id.switch_btn);
        yourPreference = YourPreference.getInstance(this);
        // The switch is set to its stored value before the listener is attached, so this first
        // setChecked does not write the value back.
        if (yourPreference.get_switch("switch")) {
            aSwitch.setChecked(true);
        } else if (!yourPreference.get_switch("switch")) {
            aSwitch.setChecked(false);
        }
        // Each toggle is saved as soon as it happens, with no separate save step.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    yourPreference.set_switch("switch", true);
                } else {
                    yourPreference.set_switch("switch", false);
                }
            }
        });
        timer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog is built on each click and stored in the field, so the button
                // listeners below dismiss the one currently showing.
                custome_dialog = new Dialog(SettingsTimer.this);
                custome_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                //Here we set the content view with our custom Dialog layout file.
                custome_dialog.setContentView(R.layout.custome_dialog);
                final TextView btn_fift = custome_dialog.findViewById(R.id.btn_fif);
                final TextView btn_thirt = custome_dialog.findViewById(R.id.btn_thirt);
                final TextView btn_fort = custome_dialog.findViewById(R.id.btn_fourt);
                final TextView btn_sixt = custome_dialog.findViewById(R.id.btn_sixt);
                ImageView can_icon = custome_dialog.findViewById(R.id.can_icon);
                btn_fift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Values are seconds: 900 = 15 × 60, and the other buttons follow the same
                        // rule (1800, 2700, 3600 for 30, 45 and 60 minutes).
                        yourPreference.set_timer("timer", 900);
                        Toast.makeText(SettingsTimer.this, "Video Timer Set For 15 minutes", Toast.LENGTH_SHORT).show();
                        custome_dialog.dismiss();

                    }
                });
                btn_thirt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        yourPreference.set_timer("timer", 1800);
                        Toast.makeText(SettingsTimer.this, "Video Timer Set For 30 minutes", Toast.LENGTH_SHORT).show();
                        custome_dialog.dismiss();
                    }
                });
                btn_fort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        yourPreference.set_timer("timer", 2700);
                        Toast.makeText(SettingsTimer.this, "Video Timer Set For 45 minutes", Toast.LENGTH_SHORT).show();
                        custome_dialog.dismiss();
                    }
                });
                btn_sixt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        yourPreference.set_timer("timer", 3600);
                        Toast.makeText(SettingsTimer.this, "Video Timer Set For 60 minutes", Toast.LENGTH_SHORT).show();
                        custome_dialog.dismiss();
                    }
                });


                // Closing through the cancel icon leaves whatever timer was saved before.
                can_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        custome_dialog.dismiss();
                    }
                });


                custome_dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {

                    }
                });

                custome_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                    }
                });
                custome_dialog.show();


            }


        });

    }

}
