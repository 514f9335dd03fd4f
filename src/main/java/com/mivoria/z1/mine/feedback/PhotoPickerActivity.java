/*
 * Shows a photo-selection grid fragment and returns the chosen file paths to the activity that
 * launched it. onCreate reads the options from the launching Intent and builds the title bar. It
 * then finds or creates the grid fragment under the tag "tag" and attaches a check listener to
 * that fragment's adapter. The listener enforces maxCount and keeps the title's done-text current.
 * Either title action reads the adapter's selection and finishes with result code 1001 and a
 * "data" extra. An image pager fragment can replace the grid in the same container, and back press
 * animates it out before popping the back stack.
 */
package com.mivoria.z1.mine.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mivoria.z1.R;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.feedback.entity.Photo;
import com.mivoria.z1.mine.feedback.event.OnItemCheckListener;
import com.mivoria.z1.mine.feedback.fragment.ImagePagerFragment;
import com.mivoria.z1.mine.feedback.fragment.PhotoPickerFragment;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerActivity extends AppCompatActivity {

    /**
     * Keys for the Intent extras read in onCreate; the grid column count uses the literal key
     * "column" instead.
     */
    private static final String MAX_COUNT = "MAX_COUNT";
    private static final String SHOW_CAMERA = "SHOW_CAMERA";
    private static final String SHOW_GIF = "SHOW_GIF";
    private static final String PREVIEW_ENABLED = "PREVIEW_ENABLED";
    private static final String ORIGINAL_PHOTOS = "ORIGINAL_PHOTOS";

    private PhotoPickerFragment pickerFragment;
    private ImagePagerFragment imagePagerFragment;

    /**
     * These defaults hold until onCreate overwrites them, and they match the defaults passed to
     * the Intent getters.
     */
    private int maxCount = 9;
    private boolean showGif = false;
    private int columnNumber = 3;
    private ArrayList<String> originalPhotos = null;

    private boolean menuIsInflated = false;
    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean showCamera = getIntent().getBooleanExtra(SHOW_CAMERA, true);
        // This local value shadows the field, so setShowGif is what makes isShowGif report the
        // Intent's choice.
        boolean showGif = getIntent().getBooleanExtra(SHOW_GIF, false);
        boolean previewEnable = getIntent().getBooleanExtra(PREVIEW_ENABLED, true);
        setShowGif(showGif);

        setContentView(R.layout.__picker_activity_photo_picker);

        // This has to run after setContentView, because it looks up R.id.photo_title in the
        // inflated layout.
        initTitleView();

        maxCount = getIntent().getIntExtra(MAX_COUNT, 9);
        columnNumber = getIntent().getIntExtra("column", 3);
        originalPhotos = getIntent().getStringArrayListExtra(ORIGINAL_PHOTOS);

        // Looking up by tag reuses a fragment the FragmentManager restored after recreation, so a
        // second grid is not stacked in the container.
        pickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentByTag("tag");
        if (pickerFragment == null) {
            pickerFragment =
                    PhotoPickerFragment
                            .newInstance(showCamera, showGif, previewEnable, columnNumber, maxCount, originalPhotos);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, pickerFragment, "tag")
                    .commit();
            // The commit is run synchronously so the fragment is attached before its adapter is
            // fetched just below.
            getSupportFragmentManager().executePendingTransactions();
        }

        // The boolean returned here goes back to the adapter; false is returned only when the
        // count is over maxCount.
        pickerFragment.getPhotoGridAdapter().setOnItemCheckListener(new OnItemCheckListener() {
            @Override
            public boolean onItemCheck(int position, final Photo photo, final int selectedItemCount) {

                // Single-pick mode: tapping a photo that is not already selected clears the
                // selection list and refreshes the grid, and the tap is always accepted. For
                // example, with maxCount 1, A selected, tapping B empties the list before B is
                // checked.
                if (maxCount <= 1) {
                    List<String> photos = pickerFragment.getPhotoGridAdapter().getSelectedPhotos();
                    if (!photos.contains(photo.getPath())) {
                        photos.clear();
                        pickerFragment.getPhotoGridAdapter().notifyDataSetChanged();
                    }
                    return true;
                }

                // With maxCount 9, a count of 10 shows the tip and is refused, while a count of 9
                // passes.
                if (selectedItemCount > maxCount) {
                    Toast.makeText(getActivity(),
                            getString(R.string.__picker_over_max_count_tips, maxCount),
                            Toast.LENGTH_LONG).show();
                    return false;
                }

                // For example, 3 of 9 selected shows the done-text formatted with 3 and 9; a count
                // of 0 hides it.
                if (selectedItemCount > 0) {
                    mTitleView.setHeadFuntionTxt(getString(R.string.__picker_done_with_count, selectedItemCount, maxCount) );
                } else {
                    mTitleView.setHeadFuntionTxtGone();
                }
                return true;
            }
        });
    }

    private void initTitleView() {
        mTitleView = (TitleView) findViewById(R.id.photo_title);
        mTitleView.setHead(R.string.__picker_title);
        // onFunction and onFunctionText behave identically: each returns the current selection and
        // closes.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                PhotoPickerActivity.this.finish();
            }

            @Override
            public void onFunction() {
                List<String> photos = pickerFragment.getPhotoGridAdapter().getSelectedPhotos();
                Intent intent = new Intent();
                // The cast requires the adapter's selection list to be an ArrayList at run time.
                intent.putStringArrayListExtra("data", (ArrayList<String>) photos);
                // Result code 1001 is used rather than RESULT_OK, so callers must test for 1001.
                setResult(1001, intent);
                PhotoPickerActivity.this.finish();
            }

            @Override
            public void onFunctionText() {
                List<String> photos = pickerFragment.getPhotoGridAdapter().getSelectedPhotos();
                Intent intent = new Intent();
                intent.putStringArrayListExtra("data", (ArrayList<String>) photos);

                setResult(1001, intent);
                PhotoPickerActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the pager is showing, the pop waits until its exit animation ends. The count check
        // skips the pop when the back stack is empty.
        if (imagePagerFragment != null && imagePagerFragment.isVisible()) {
            imagePagerFragment.runExitAnimation(new Runnable() {
                public void run() {
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    }
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The reference is kept for onBackPressed. The back-stack entry lets a pop restore the grid
     * that this replace removed.
     */
    public void addImagePagerFragment(ImagePagerFragment imagePagerFragment) {
        this.imagePagerFragment = imagePagerFragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, this.imagePagerFragment)
                .addToBackStack(null)
                .commit();
    }

    public boolean isShowGif() {
        return showGif;
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    /**
     * Lets the anonymous check listener hand this activity to Toast as its Context.
     */
    public PhotoPickerActivity getActivity() {
        return this;
    }

}
