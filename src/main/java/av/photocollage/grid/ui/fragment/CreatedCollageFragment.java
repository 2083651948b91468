/*
 * Reads the collage folder once at creation, keeps and sorts the image names, and hands them to a
 * plain text list that shows an empty-state view when there are none.
 */
package av.photocollage.grid.ui.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import av.photocollage.grid.R;

import java.io.File;
import java.util.Arrays;

/** The album: lists the collage images in the app's collage folder on external storage. */
public class CreatedCollageFragment extends AppCompatActivity {
    public static final String FOLDER = "PhotoCollage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_created_collage);
        File folder = new File(Environment.getExternalStorageDirectory(), FOLDER);
        // The case-insensitive pattern needs at least one character before .jpg, .jpeg or .png, so
        // collage1.JPG passes while notes.txt and a bare .png do not.
        String[] names = folder.list((dir, name) -> name.matches("(?i).+\\.(jpe?g|png)"));
        // File.list gives null when the folder is missing or cannot be read.
        if (names == null) {
            names = new String[0];
        }
        Arrays.sort(names);
        ListView list = findViewById(R.id.lvCollages);
        list.setEmptyView(findViewById(R.id.tvEmpty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
