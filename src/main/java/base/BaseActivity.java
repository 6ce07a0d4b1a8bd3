package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the push SDK's notification screens: a plain AppCompatActivity.
 */
public class BaseActivity extends AppCompatActivity {
}
