/*
 * Activity that lets the user browse external storage and pick a file. onCreate binds the views,
 * gets a FileChooserViewModel through the factory, sets up the list and observers, and checks
 * read-storage permission on a fresh start. Once permission is granted, the storage root is
 * loaded. Tapping a directory loads it through the ViewModel, whose path and file LiveData update
 * the path label and the adapter. Tapping a file returns its path with RESULT_OK and finishes. An
 * optional "ext_filter" extra goes with every load, and a "dialog_title" extra sets the title.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.filechooserdialog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveren.ultrahdplayer.video.downloader.R;

import java.io.File;
import java.util.List;

import adapters.FileListAdapter;
import repository.FileRepository;
import utils.RepositoryProvider;
import utils.TextFormatter;

public class UR_FileChooserDialog extends AppCompatActivity implements FileListAdapter.FileClickListener {
    public ImageView toolbarIcon;
    public RecyclerView fileList;
    public TextView pathText;
    public TextView titleText;

    private FileListAdapter fileAdapter;
    private FileChooserViewModel viewModel;

    /**
     * Loads the storage root at once if read permission is already held. Otherwise it requests
     * permission with code 117, and loading resumes in onRequestPermissionsResult.
     */
    private void requestStoragePermission(){
        boolean ok = androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (ok){
            viewModel.loadDirectory(Environment.getExternalStorageDirectory().getAbsolutePath(), getFilterExtension());
        }else{
            boolean isNeedShowRationale = androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);

            if(isNeedShowRationale) {
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{ android.Manifest.permission.READ_EXTERNAL_STORAGE }, 117);
            }else{
                // Ask user to grant permission
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{ android.Manifest.permission.READ_EXTERNAL_STORAGE }, 117);
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the first result is checked because a single permission is requested; a denial
        // loads nothing.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 117){
                viewModel.loadDirectory(Environment.getExternalStorageDirectory().getAbsolutePath(), getFilterExtension());
            }

        }
    }

    private String getFilterExtension(){
        // Gives null when the intent lacks the extra, and "" only when there is no intent; the
        // value is passed to the repository as is.
        return getIntent()!=null? getIntent().getStringExtra("ext_filter"):"";
    }


    /**
     * Both observers are bound to this activity's lifecycle, so they stop on destroy and receive
     * the latest value again after recreation.
     */
    private void observeViewModel(){
        viewModel.getFiles().observe(this, new Observer<List<File>>() {
            @Override
            public void onChanged(List<File> files) {
                onFilesLoaded(files);
            }
        });
        viewModel.getCurrentPath().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                onPathChanged(s);
            }
        });
    }

    private void setupRecyclerView(){
        // Create FileListAdapter object
        fileAdapter = new FileListAdapter(this, null, Environment.getExternalStorageDirectory().getAbsolutePath());

        // Setup up Layout Manager, Adapter and Listener for RecyclerView object
        fileList.setLayoutManager(new LinearLayoutManager(this));
        fileList.setAdapter(fileAdapter);
        fileAdapter.setClickListener(this);
    }

    private void showDialogTitle(){
        if (titleText != null) {
            Intent intent = getIntent();
            if (intent != null) {
                String dialogTitle = intent.getStringExtra("dialog_title");
                if (TextUtils.isEmpty(dialogTitle)) {
                    dialogTitle = "";
                }
                titleText.setText(TextFormatter.format(this,dialogTitle));
            }
        }
    }

    /**
     * Picks the directory shown with the files: the ViewModel's path if set; otherwise the
     * adapter's path for a null or empty list, or else the parent of the first file. With no path
     * and files [/sdcard/Movies/a.mp4], the directory becomes /sdcard/Movies.
     */
    public void onFilesLoaded(List<File> files) {
        String directory = viewModel.getCurrentPath().getValue();
        if (TextUtils.isEmpty(directory)){
            if (files == null || files.size() == 0){
                directory = fileAdapter.getCurrentPath();
            }else{
                // getParentFile gives null for a root-level file, which throws here; the exception
                // is logged and directory keeps its empty value.
                try{
                    directory = files.get(0).getParentFile().getAbsolutePath();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        fileAdapter.updateFiles(directory, files);
    }

    public void onPathChanged(String path){
        pathText.setText(path);
    }

    @Override
    public void onItemClick(String filePath) {
        // Check to see if we have been removed from the file system
        File clickedFile = new File(filePath);
        // A path that no longer exists is ignored and the list stays as it is.
        if(!clickedFile.exists()) {
            return;
        }

        // If it was a directory, we set this as the current directory
        if(clickedFile.isDirectory()) {
            viewModel.loadDirectory(filePath, getFilterExtension());
        } else { // If it was a file, share it with the parent activity
            Intent data = new Intent();
            // The calling activity reads the chosen path from the "file_path_selected" extra.
            data.putExtra("file_path_selected", filePath);
            setResult(RESULT_OK, data);

            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Inflate the layout
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ur_layout_file_chooser);

        toolbarIcon = findViewById(R.id.ic_toolbar);
        fileList = findViewById(R.id.rv_list_file);
        pathText = findViewById(R.id.txt_path);
        titleText = findViewById(R.id.txt_toolbar_title);

        FileRepository fileRepository = RepositoryProvider.getRepository(this);
        // ViewModelProviders returns the same ViewModel across configuration changes, so the
        // factory is used only on first creation.
        viewModel  = ViewModelProviders.of(this, new FileChooserViewModelFactory(fileRepository)).get(FileChooserViewModel.class);

        // Setup views
        setupRecyclerView();
        observeViewModel();
        showDialogTitle();

        // Null means a fresh start. After recreation the ViewModel still holds the loaded files,
        // so the permission check and reload are skipped.
        if (savedInstanceState == null){
            requestStoragePermission();
        }

    }
}
