/*
 * onCreate reads the arguments, builds the adapter with a copy of the preselected paths and fills
 * it from the media store before any view exists. onCreateView only attaches that adapter to a
 * grid. The adapter holds the shared state: the photo list, the selected-path list the activity
 * reads back, and one background thread that decodes thumbnails and posts them to the main thread.
 * A camera shot comes back through onActivityResult and is saved as a JPEG in the cache. It is
 * then put first in the list and toggled through the same listener check as a tap.
 */
package com.mivoria.z1.mine.feedback.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.mine.feedback.PhotoPickerActivity;
import com.mivoria.z1.mine.feedback.entity.Photo;
import com.mivoria.z1.mine.feedback.event.OnItemCheckListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The photo grid of PhotoPickerActivity: the phone's images (newest first, GIFs only when
 * "showGif"), in "column" columns, optionally led by a camera cell. Tapping a photo's check box
 * asks the activity's {@link OnItemCheckListener} (which enforces the maximum count) and then
 * toggles it; tapping the photo itself opens {@link ImagePagerFragment} full screen when preview is
 * enabled. The activity reads the selection through {@link #getPhotoGridAdapter()}; photos the
 * caller had already chosen ("originalPhotos") start selected.
 */
public class PhotoPickerFragment extends BaseFragment {

    private static final String EXTRA_CAMERA = "camera";
    private static final String EXTRA_GIF = "gif";
    private static final String EXTRA_PREVIEW = "PREVIEW_ENABLED";
    private static final String EXTRA_COLUMN = "column";
    private static final String EXTRA_COUNT = "count";
    private static final String EXTRA_ORIGIN = "origin";
    /**
     * The request code onActivityResult uses to pick out camera results.
     */
    private static final int REQUEST_CAMERA = 1;

    private PhotoGridAdapter photoGridAdapter;
    private RecyclerView recyclerView;
    private boolean previewEnabled;

    public static PhotoPickerFragment newInstance(boolean showCamera, boolean showGif, boolean previewEnable,
                                                  int column, int maxCount, ArrayList<String> originalPhotos) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_CAMERA, showCamera);
        args.putBoolean(EXTRA_GIF, showGif);
        args.putBoolean(EXTRA_PREVIEW, previewEnable);
        args.putInt(EXTRA_COLUMN, column);
        args.putInt(EXTRA_COUNT, maxCount);
        args.putStringArrayList(EXTRA_ORIGIN, originalPhotos);
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments act as an empty bundle, so each option takes the default given in its
        // get call.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        previewEnabled = args.getBoolean(EXTRA_PREVIEW, true);
        ArrayList<String> origin = args.getStringArrayList(EXTRA_ORIGIN);
        photoGridAdapter = new PhotoGridAdapter(args.getBoolean(EXTRA_CAMERA, true),
                origin == null ? new ArrayList<String>() : new ArrayList<>(origin));
        // The media query runs here, synchronously, while the fragment is created.
        photoGridAdapter.setPhotos(loadPhotos(getContext(), args.getBoolean(EXTRA_GIF, false)));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_picker, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_photos);
        int column = getArguments() == null ? 3 : getArguments().getInt(EXTRA_COLUMN, 3);
        // A column count below 1 is raised to 1, since GridLayoutManager needs a span count of at
        // least 1.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), Math.max(1, column)));
        recyclerView.setAdapter(photoGridAdapter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued thumbnail jobs and interrupts a running one, so decoding doesn't go on
        // after the fragment is gone.
        photoGridAdapter.loader.shutdownNow();
    }

    public PhotoGridAdapter getPhotoGridAdapter() {
        return photoGridAdapter;
    }

    /**
     * The images in the media store, newest first.
     */
    static List<Photo> loadPhotos(Context context, boolean showGif) {
        List<Photo> photos = new ArrayList<>();
        if (context == null) {
            return photos;
        }
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
        // Without GIFs, rows whose MIME type is "image/gif" are excluded. The "?" is filled from
        // args.
        String selection = showGif ? null : MediaStore.Images.Media.MIME_TYPE + "!=?";
        String[] args = showGif ? null : new String[]{"image/gif"};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null) {
                return photos;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                // Rows without a file path are skipped.
                if (path != null) {
                    photos.add(new Photo(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)), path));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photos;
    }

    private void openCamera() {
        try {
            // No output Uri is passed, so the camera returns only a small bitmap in the "data"
            // extra, which onActivityResult reads.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "未找到相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled captures and results without a bitmap in "data".
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK || data == null
                || data.getExtras() == null || !(data.getExtras().get("data") instanceof Bitmap)) {
            return;
        }
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        // The time-stamped name gives each shot its own file in the internal cache.
        File file = new File(getContext().getCacheDir(), "feedback_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            // If the JPEG can't be written, the shot is not added to the grid.
            return;
        }
        // Id 0 because the file is not in the media store. Photo equality goes by path, so
        // positionOf still finds it.
        Photo photo = new Photo(0, file.getAbsolutePath());
        photoGridAdapter.addPhotoFirst(photo);
        // Goes through toggle, so the new photo starts selected unless the listener refuses, for
        // example at the maximum count. With the camera cell shown, it sits at adapter position 1.
        photoGridAdapter.toggle(photoGridAdapter.positionOf(photo), photo);
    }

    private void openPager(int photoIndex) {
        // Only PhotoPickerActivity can host the pager, so elsewhere the tap does nothing. The
        // index is into the photo list, not the adapter position.
        if (getActivity() instanceof PhotoPickerActivity) {
            ((PhotoPickerActivity) getActivity()).addImagePagerFragment(
                    ImagePagerFragment.newInstance(photoGridAdapter.getPhotoPaths(), photoIndex));
        }
    }

    /**
     * Decodes a small copy of an image for a grid cell.
     */
    static Bitmap decodeThumb(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while both halved edges still reach size. For a 4000x3000 image and
        // size 1080, sample 2 gives 2000x1500, and 4 would give 1000x750, so it stops at 2. An
        // unreadable file leaves the bounds at -1, so the loop never runs.
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Grid of photos with check boxes; position 0 is the camera cell when it is shown.
     */
    public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_CAMERA = 0;
        private static final int TYPE_PHOTO = 1;

        private final boolean showCamera;
        private final List<Photo> photos = new ArrayList<>();
        /**
         * Holds paths, not Photo objects, in the order they were picked.
         */
        private final ArrayList<String> selectedPhotos;
        private OnItemCheckListener onItemCheckListener;
        /**
         * A single thread, so thumbnails decode one at a time, in the order the cells were bound.
         */
        private final ExecutorService loader = Executors.newSingleThreadExecutor();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        PhotoGridAdapter(boolean showCamera, ArrayList<String> selectedPhotos) {
            this.showCamera = showCamera;
            this.selectedPhotos = selectedPhotos;
        }

        void setPhotos(List<Photo> list) {
            photos.clear();
            photos.addAll(list);
            notifyDataSetChanged();
        }

        void addPhotoFirst(Photo photo) {
            photos.add(0, photo);
            notifyDataSetChanged();
        }

        int positionOf(Photo photo) {
            // Uses Photo.equals, so it matches by path. A photo not in the list gives -1, or 0
            // when the camera cell is shown.
            return photos.indexOf(photo) + (showCamera ? 1 : 0);
        }

        public void setOnItemCheckListener(OnItemCheckListener listener) {
            onItemCheckListener = listener;
        }

        /** The selected paths, in the order they were picked (the activity returns this list). */
        public List<String> getSelectedPhotos() {
            return selectedPhotos;
        }

        public ArrayList<String> getPhotoPaths() {
            ArrayList<String> paths = new ArrayList<>();
            for (Photo photo : photos) {
                paths.add(photo.getPath());
            }
            return paths;
        }

        void toggle(int position, Photo photo) {
            boolean selected = selectedPhotos.contains(photo.getPath());
            // The size the selection would have after the change. With 3 selected, tapping an
            // unselected photo passes 4.
            int count = selectedPhotos.size() + (selected ? -1 : 1);
            if (onItemCheckListener != null && !onItemCheckListener.onItemCheck(position, photo, count)) {
                // Rebinding resets the check box, which the click already flipped, to the stored
                // state.
                notifyItemChanged(position);
                return;
            }
            if (selectedPhotos.contains(photo.getPath())) {
                selectedPhotos.remove(photo.getPath());
            } else {
                // Added at the end, which keeps the pick order.
                selectedPhotos.add(photo.getPath());
            }
            notifyItemChanged(position);
        }

        @Override
        public int getItemViewType(int position) {
            return showCamera && position == 0 ? TYPE_CAMERA : TYPE_PHOTO;
        }

        @Override
        public int getItemCount() {
            return photos.size() + (showCamera ? 1 : 0);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            int column = getArguments() == null ? 3 : getArguments().getInt(EXTRA_COLUMN, 3);
            // The cell height is the screen width divided by the columns, so 1080 px with 3
            // columns gives 360 px and roughly square cells.
            int size = parent.getResources().getDisplayMetrics().widthPixels / Math.max(1, column);
            if (viewType == TYPE_CAMERA) {
                TextView camera = new TextView(context);
                camera.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                camera.setGravity(Gravity.CENTER);
                camera.setText("拍照");
                return new RecyclerView.ViewHolder(camera) {
                };
            }
            FrameLayout cell = new FrameLayout(context);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            CheckBox check = new CheckBox(context);
            cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            return new PhotoHolder(cell, image, check);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_CAMERA) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCamera();
                    }
                });
                return;
            }
            final PhotoHolder photoHolder = (PhotoHolder) holder;
            // Skips the camera cell: with it shown, adapter position 1 is photos[0].
            final int index = position - (showCamera ? 1 : 0);
            final Photo photo = photos.get(index);
            photoHolder.check.setChecked(selectedPhotos.contains(photo.getPath()));
            photoHolder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position when the click happens, because the bound position goes
                    // stale after changes such as addPhotoFirst.
                    toggle(photoHolder.getAdapterPosition(), photo);
                }
            });
            photoHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (previewEnabled) {
                        openPager(index);
                    } else {
                        // With preview off, a tap on the image toggles the selection just like the
                        // check box.
                        toggle(photoHolder.getAdapterPosition(), photo);
                    }
                }
            });
            // Cleared and tagged before the async load, so a recycled cell doesn't show its old
            // image while the new decode is pending.
            photoHolder.image.setImageDrawable(null);
            photoHolder.image.setTag(photo.getPath());
            // The cell height is the decode target, raised to at least 64 px.
            final int size = photoHolder.itemView.getLayoutParams().height;
            loader.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = decodeThumb(photo.getPath(), Math.max(64, size));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The tag check drops a bitmap whose cell has since been rebound to a
                            // different photo.
                            if (photo.getPath().equals(photoHolder.image.getTag())) {
                                photoHolder.image.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Keeps the two child views built in onCreateViewHolder so binding doesn't have to look them
     * up.
     */
    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final CheckBox check;

        PhotoHolder(View itemView, ImageView image, CheckBox check) {
            super(itemView);
            this.image = image;
            this.check = check;
        }
    }
}
