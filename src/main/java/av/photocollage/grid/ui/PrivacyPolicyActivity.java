/*
 * Shows the privacy-policy string in the single-text layout that TemplateActivity also uses;
 * setContentView must run before findViewById, or the lookup finds no view.
 */
package av.photocollage.grid.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import av.photocollage.grid.R;

public class PrivacyPolicyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.tvText)).setText(R.string.privacy_policy);
    }
}
