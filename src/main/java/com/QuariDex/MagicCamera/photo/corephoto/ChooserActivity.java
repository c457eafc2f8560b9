/*
 * Home screen that sends the user to camera, editor, collage and template screens and routes
 * returned images into the right editor. Buttons set editorType where needed and start screens for
 * results with request codes 101 (camera), 102 (gallery pick), 103 (grid collage) and 104 (free
 * collage). onActivityResult turns each result into files and launches the next screen. editorType
 * is saved in the instance state because a result can arrive after the activity has been
 * recreated. An image shared into the app with ACTION_SEND goes straight to the single-photo
 * editor.
 */
package com.QuariDex.MagicCamera.photo.corephoto;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.photo.corephoto.util.AppLinks;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;
import com.QuariDex.MagicCamera.photo.corephoto.util.UriFileUtils;
import com.QuariDex.MagicCamera.photo.photolib.CameraBaseActivity;
import com.QuariDex.MagicCamera.photo.photolib.CameraBlenderActivity;
import com.QuariDex.MagicCamera.photo.photolib.CameraCollageActivity;
import com.QuariDex.MagicCamera.photo.photolib.CameraShapeActivity;
import com.QuariDex.MagicCamera.photo.photolib.MultiPhotoPickerActivity;
import com.QuariDex.MagicCamera.photo.photolib.Photo2ContainerActivity;
import com.QuariDex.MagicCamera.photo.photolib.PhotoCollageBaseActivity;
import com.QuariDex.MagicCamera.photo.photolib.PhotoCollageFBaseActivity;
import com.QuariDex.MagicCamera.photo.photolib.PhotoLibEditorActivity;
import com.QuariDex.MagicCamera.photo.photolib.PhotoShapeBaseActivity;
import com.QuariDex.MagicCamera.photo.photolib.TemplateActivity;

import java.io.File;

public class ChooserActivity extends AppCompatActivity {

    // A camera result before any editor button is chosen opens the single-photo editor.
    protected int editorType = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaHelper.initInstance(this);
        if (savedInstanceState != null) {
            // Restores the editor chosen before recreation, with the single-photo editor as the
            // default.
            editorType = savedInstanceState.getInt("curEditorType", 101);
        }
        final Intent intent = getIntent();
        // Handles only ACTION_SEND with an image/ MIME type; any other launch goes straight to
        // onInitComplete.
        if (intent != null && intent.getAction() != null && Intent.ACTION_SEND.equals(intent.getAction()) && intent.getType() != null && intent.getType().indexOf("image/") != -1) {
            File inputFile = null;
            // The intent's data URI is tried first, then the first clip item; either one is used
            // only if UriFileUtils resolves it to a file path.
            final Uri data = intent.getData();
            if (data != null) {
                String dataPath = UriFileUtils.getFilePath(this, data);
                if (dataPath != null) {
                    inputFile = new File(dataPath);
                }
            }
            // getClipData exists only from API 16.
            if (inputFile == null && Build.VERSION.SDK_INT >= 16 && intent.getClipData() != null) {
                String clipPath = UriFileUtils.getFilePath(this, intent.getClipData().getItemAt(0).getUri());
                if (clipPath != null) {
                    inputFile = new File(clipPath);
                }
            }
            if (inputFile != null) {
                // Shared images always open the single-photo editor, overriding any restored
                // choice.
                editorType = 101;
                routeFile(inputFile);
            }

        }
        // Subclass hook, called on every create after any shared image has been routed.
        onInitComplete();

    }

    protected void onInitComplete() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curEditorType", editorType);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    Uri uri;
                    File tmpFile;
                    // Camera screens return the captured file as a Serializable extra; it goes to
                    // whichever editor editorType names.
                    tmpFile = (File) data.getExtras().getSerializable("INTENT_FILE");
                    routeFile(tmpFile);
                    break;
                case 102:
                    File file = null;
                    // The picked content URI is resolved to a path; if that fails, file stays null
                    // and routeFile does nothing.
                    uri = data.getData();
                    if (uri != null) {
                        String path = UriFileUtils.getFilePath(ChooserActivity.this, uri);
                        if (path != null) {
                            file = new File(path);
                        }
                    } else {
                        MediaHelper.showCenteredToast(this, "Error: Uri is empty, Please email us to fix it");
                    }
                    routeFile(file);
                    break;
                case 103:
                    // Request code 104 handles the same extra and opens the free collage screen.
                    final String[] paths = data.getStringArrayExtra("INTENT_PATHS");
                    launchWithFiles(paths, PhotoCollageBaseActivity.class);
                    break;
                case 104:
                    final String[] multiPaths = data.getStringArrayExtra("INTENT_PATHS");
                    launchWithFiles(multiPaths, PhotoCollageFBaseActivity.class);
                    break;
            }
        }
    }

    /**
     * Started without a request code, so its output never comes back through onActivityResult; the
     * same holds for the photo container and template screens.
     */
    protected void startShapeCamera() {
        startActivity(new Intent(ChooserActivity.this, CameraShapeActivity.class));

    }

    protected void startBlenderCamera() {
        // Request code 101 sends the captured file back to onActivityResult.
        startActivityForResult(new Intent(ChooserActivity.this, CameraBlenderActivity.class), 101);

    }

    protected void startBasicCamera() {
        startActivityForResult(new Intent(ChooserActivity.this, CameraBaseActivity.class), 101);
    }

    protected void startCollageCamera() {
        startActivityForResult(new Intent(ChooserActivity.this, CameraCollageActivity.class), 101);
    }

    protected void startPhotoContainer() {
        startActivity(new Intent(ChooserActivity.this, Photo2ContainerActivity.class));
    }

    protected void startTemplate() {
        startActivity(new Intent(ChooserActivity.this, TemplateActivity.class));
    }

    /**
     * A null file, such as an unresolved pick, is dropped. editorType 101 selects the single-photo
     * editor and 102 selects the shape editor.
     */
    protected void routeFile(File selectedFile) {
        if (selectedFile == null)
            return;
        Class nextActivity = null;
        switch (editorType) {
            case 101:
                nextActivity = PhotoLibEditorActivity.class;
                break;
            case 102:
                nextActivity = PhotoShapeBaseActivity.class;
                break;
        }
        launchEditor(selectedFile, nextActivity);
    }

    protected void launchWithFiles(final String[] paths, final Class nextActivity) {
        // A null or empty selection launches nothing.
        if (paths != null && paths.length > 0) {
            final Intent intent = new Intent(this, nextActivity);
            final File inputFiles[] = new File[paths.length];
            for (int i = 0; i < inputFiles.length; ++i) {
                inputFiles[i] = new File(paths[i]);
            }
            // The output target is a new JPEG named by timestamp in the pictures directory; the
            // collage screen receives it with the source files and module 1.
            File dstFile = new File(MediaHelper.getInstance().getPicturesDir(), MediaHelper.createTimeStamp() + ".jpg");

            intent.putExtra("INTENT_FILE", dstFile);
            intent.putExtra("INTENT_FILES", inputFiles);
            intent.putExtra("module", 1);
            startActivity(intent);
        }

    }

    // Pick Photo for Single Edit
    protected void launchEditor(final File selectedFile, final Class nextActivity) {
        // Uses the same extras as launchWithFiles, wrapping the single source in a one-element
        // array so every editor reads the same list format.
        final Intent intent = new Intent(this, nextActivity);
        File dstFile = new File(MediaHelper.getInstance().getPicturesDir(), MediaHelper.createTimeStamp() + ".jpg");

        intent.putExtra("INTENT_FILES", new File[]{selectedFile});
        intent.putExtra("INTENT_FILE", dstFile);
        intent.putExtra("module", 1);
        startActivity(intent);
    }

    /**
     * Empty hook for subclasses, called from the local gallery button.
     */
    protected void openLocalGallery() {
    }

    /**
     * Dispatches by view id. The gallery and shape editor buttons run the same gallery pick and
     * differ only in the editorType they set first, which decides which editor opens when the
     * result arrives.
     */
    public void onBtnClick(View v) {
        if (v.getId() == R.id.btn_camera) {
            startBasicCamera();
        } else if (v.getId() == R.id.btn_shape_camera) {
            startShapeCamera();
            AppUtils.logEvent("ChooserActivity", "Shape_Camera");
        } else if (v.getId() == R.id.btn_blender_camera) {
            startBlenderCamera();
            AppUtils.logEvent("ChooserActivity", "Blender_Camera");
        } else if (v.getId() == R.id.btn_collage_camera) {
            startCollageCamera();
        } else if (v.getId() == R.id.btn_gallery) {
            editorType = 101;
            pickPhotoFromGallery();
        } else if (v.getId() == R.id.btn_shape_editor) {
            editorType = 102;
            AppUtils.logEvent("ChooserActivity", "Shape_Editor");
            pickPhotoFromGallery();
        } else if (v.getId() == R.id.btn_blender_editor) {
            startPhotoContainer();
            AppUtils.logEvent("ChooserActivity", "Blender_Editor");
        } else if (v.getId() == R.id.btn_grid_collage) {
            // The grid collage uses the multi picker with request code 103, the free collage 104.
            startPickerForResult(103, MultiPhotoPickerActivity.class);
        } else if (v.getId() == R.id.btn_free_collage_ok) {
            startPickerForResult(104, MultiPhotoPickerActivity.class);
        } else if (v.getId() == R.id.btn_template) {
            startTemplate();
        } else if (v.getId() == R.id.btn_local_gallery) {
            openLocalGallery();
        } else if (v.getId() == R.id.btn_rate) {
            AppLinks.rateApp(this);
        } else if (v.getId() == R.id.btn_contact) {
            AppLinks.contactUs(this);
        } else if (v.getId() == R.id.btn_share) {
            AppLinks.shareApp(this);
        }
    }

    protected void startPickerForResult(int action, Class nextClass) {
        Intent intent = new Intent(ChooserActivity.this, nextClass);
        // Only the multi-pick codes (grid and free collage) request multiple selection, with at
        // least one photo.
        if (action == 103 || action == 104) {
            intent.putExtra("INTENT_MULTIPLE_PICK_MIN_NUM", 1);
            intent.setAction("ACTION_MULTIPLE_PICK");
        }
        // The request code also selects multiple picking, and onActivityResult uses it to tell
        // grid results from free collage results.
        startActivityForResult(intent, action);

    }

    public void pickPhotoFromGallery() {
        // in onCreate or any event where your want the user to
        // select a file
        Intent intent = new Intent();
        // Accepts any image MIME type through ACTION_GET_CONTENT inside a chooser; the result
        // returns under code 102.
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Photo"), 102);

    }
}
