package ui;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's screens: an AppCompat activity, so each can use the support action bar. */
public class BaseActivity extends AppCompatActivity {
}
