/*
 * Lists the files in the app's external "Library" folder, sorted by path, and shows their names in
 * a ListView. The files field and the adapter's names list are filled in the same pass, so a row
 * position indexes both. In image-selection mode only names ending in .jpg, .jpeg or .png (in any
 * case) are kept, and a tap returns the matching File to the caller. Other screens call
 * getLibraryFolder to save into the same folder.
 */
package com.brivofen.playmobilpro.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivofen.playmobilpro.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the library folder. Started with "isImageSelection", it lists only the images and returns
 * the tapped one as the Serializable "filePath" extra.
 */
public class LibraryActivity extends AppCompatActivity {

    ArrayList<File> files = new ArrayList<>();

    /**
     * The one folder on the app's external storage where the editor and the video screen save.
     */
    public static File getLibraryFolder(Context context) {
        // mkdirs creates the folder on first use and does nothing if it already exists, so callers
        // can write into the returned folder at once.
        File folder = new File(context.getExternalFilesDir(null), "Library");
        folder.mkdirs();
        return folder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        boolean isImageSelection = getIntent().getBooleanExtra("isImageSelection", false);
        File[] libraryFiles = getLibraryFolder(this).listFiles();
        Arrays.sort(libraryFiles);
        ArrayList<String> names = new ArrayList<>();
        for (File file : libraryFiles) {
            // The regex must match the whole lower-cased name, so "a.JPG" passes but "a.jpg.tmp"
            // does not.
            if (!isImageSelection || file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png)")) {
                files.add(file);
                names.add(file.getName());
            }
        }
        ListView libraryListView = findViewById(R.id.library_list_view);
        libraryListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        if (isImageSelection) {
            libraryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent result = new Intent();
                    result.putExtra("filePath", files.get(position));
                    setResult(RESULT_OK, result);
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
