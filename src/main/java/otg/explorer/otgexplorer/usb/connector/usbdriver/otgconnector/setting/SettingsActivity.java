package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;

import ui.BaseActivity;

import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.AdsIntegration.AboutUsActivity;
import otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.R;

/** The settings screen: whether hidden files are shown (stored), and the way to the About screen. */
public class SettingsActivity extends BaseActivity {
    /** The stored settings; MainActivity opens them at start. */
    public static SharedPreferences preferences;
    public static boolean showHidden;

    /** Reads the stored settings into the static fields; without storage they keep their values. */
    public static boolean loadSettings() {
        if (preferences != null) {
            showHidden = preferences.getBoolean("showHidden", false);
        }
        return showHidden;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        preferences = getSharedPreferences("settings", MODE_PRIVATE);
        CompoundButton hidden = findViewById(R.id.switchShowHidden);
        hidden.setChecked(loadSettings());
        hidden.setOnCheckedChangeListener((button, checked) -> {
            preferences.edit().putBoolean("showHidden", checked).apply();
            showHidden = checked;
        });
        findViewById(R.id.btnAbout).setOnClickListener(v -> startActivity(new Intent(this, AboutUsActivity.class)));
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
    }
}
