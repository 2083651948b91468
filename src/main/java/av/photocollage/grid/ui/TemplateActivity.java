/*
 * Shows which mode the screen was started in by writing a title into the shared single-text
 * layout, chosen from two intent extras.
 */
package av.photocollage.grid.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import av.photocollage.grid.R;

/** Opened by the home screen's frame card ("frameImage") or template card ("methodType" 2). */
public class TemplateActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        // frameImage is checked first, so a true flag wins over methodType; with neither set, or
        // methodType other than 2, the layout's own text stays.
        boolean frameImage = getIntent().getBooleanExtra("frameImage", false);
        int methodType = getIntent().getIntExtra("methodType", 0);
        TextView mode = findViewById(R.id.tvText);
        if (frameImage) {
            mode.setText(R.string.frames);
        } else if (methodType == 2) {
            mode.setText(R.string.templates);
        }
    }
}
