/*
 * Activity that lists the device's images newest first from MediaStore, shows them in a grid with
 * an optional camera cell, and lets the user toggle picks up to a limit. State lives in mImages,
 * which holds all paths, and mSelected, which holds the picked paths and is seeded from the
 * caller's list. Each click changes mSelected, then updateDone and notifyDataSetChanged refresh
 * the counter and the checkmarks. The camera path inserts an empty MediaStore row, hands its Uri
 * to the camera app, and on success reads back the file path.
 */
package com.pritazo.news.Imageselector.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritazo.activity.R;
import com.pritazo.news.Imageselector.model.LocalMedia;
import com.pritazo.news.support.utils.T;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to "MaxSelectNum" of the phone's pictures, starting from "SelectedImages", with a camera
 * cell first when "ShowCamera". Done returns RESULT_OK with "outputList" (the paths picked); a photo
 * taken returns 101 with "outputList" holding its path alone.
 */
public class ImageSelectorActivity extends Activity {

    /**
     * onActivityResult matches this request code to tell the camera's reply apart from any other
     * result.
     */
    private static final int REQUEST_CAMERA = 67;
    private int mMaxSelectNum;
    private boolean mShowCamera;
    /**
     * Image paths in query order; grid position p maps to index p-1 when the camera cell is shown,
     * and to index p otherwise.
     */
    private List<String> mImages = new ArrayList<String>();
    /**
     * Declared as ArrayList because putExtra needs a Serializable list. Seeded paths are not
     * checked against mImages, yet they still count toward the limit.
     */
    private ArrayList<String> mSelected = new ArrayList<String>();
    private TextView mDone;
    private BaseAdapter mAdapter;
    /**
     * Kept as a field because the capture result arrives in a later callback that needs the row's
     * Uri.
     */
    private Uri mCameraUri;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_selector);
        // Defaults to a limit of 9 pictures, with the camera cell shown, when the caller sets no
        // extra.
        mMaxSelectNum = getIntent().getIntExtra("MaxSelectNum", 9);
        mShowCamera = getIntent().getBooleanExtra("ShowCamera", true);
        // Unchecked cast: the extra must be a List of LocalMedia, otherwise the loop below fails
        // with ClassCastException.
        List<LocalMedia> selected = (List<LocalMedia>) getIntent().getSerializableExtra("SelectedImages");
        if (selected != null) {
            for (LocalMedia media : selected) {
                mSelected.add(media.getPath());
            }
        }
        // Reads only the DATA column, which holds the file path, sorted by DATE_ADDED descending
        // so the newest picture comes first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
        // query can return null; mImages then stays empty and the grid shows only the camera cell,
        // if it is enabled.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mImages.add(cursor.getString(0));
            }
            cursor.close();
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDone = (TextView) findViewById(R.id.done);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing picked, done leaves like back: the caller keeps what it had.
                if (!mSelected.isEmpty()) {
                    setResult(RESULT_OK, new Intent().putExtra("outputList", mSelected));
                }
                finish();
            }
        });
        GridView grid = (GridView) findViewById(R.id.grid);
        mAdapter = new ImageAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The camera cell takes position 0 and never changes the selection.
                if (mShowCamera && position == 0) {
                    startCamera();
                    return;
                }
                // Shifts past the camera cell: with the camera shown, position 3 maps to mImages
                // index 2.
                String path = mImages.get(mShowCamera ? position - 1 : position);
                // A picked path is unpicked even at the limit. A new pick is refused once
                // mSelected holds mMaxSelectNum paths: with a limit of 9 and 9 picked, a tenth
                // click shows a short toast naming the limit and changes nothing.
                if (mSelected.contains(path)) {
                    mSelected.remove(path);
                } else if (mSelected.size() < mMaxSelectNum) {
                    mSelected.add(path);
                } else {
                    T.showShort(ImageSelectorActivity.this, "最多选择" + mMaxSelectNum + "张图片", 2);
                }
                // Runs on every branch, including a refused pick, so the counter and checkmarks
                // always match mSelected.
                updateDone();
                mAdapter.notifyDataSetChanged();
            }
        });
        // The first counter already counts seeded picks; for example, 2 seeded paths with a limit
        // of 9 show 2/9.
        updateDone();
    }

    private void updateDone() {
        mDone.setText("完成(" + mSelected.size() + "/" + mMaxSelectNum + ")");
    }

    /** The camera writes into a new MediaStore row. */
    private void startCamera() {
        // Only the MIME type is given for the new row.
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // insert may return null; onActivityResult then ignores the capture because mCameraUri is
        // null.
        mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        // The camera's reply comes back to onActivityResult under REQUEST_CAMERA.
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request, a cancelled capture or a missing Uri each leave the picker open
        // with nothing changed.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || mCameraUri == null) {
            return;
        }
        // Reads the DATA column of the row the camera wrote to, which gives the new photo's file
        // path.
        Cursor cursor = getContentResolver().query(mCameraUri, new String[] { MediaStore.Images.Media.DATA },
                null, null, null);
        if (cursor != null) {
            // If the row yields no result, nothing is returned and the picker stays open.
            if (cursor.moveToFirst()) {
                ArrayList<String> photo = new ArrayList<String>();
                photo.add(cursor.getString(0));
                // Result code 101, distinct from RESULT_OK, marks a single new photo; the grid
                // picks in mSelected are not included.
                setResult(101, new Intent().putExtra("outputList", photo));
                finish();
            }
            cursor.close();
        }
    }

    /**
     * Grid adapter that reads mImages, mSelected and mShowCamera straight from the activity, so it
     * must be refreshed with notifyDataSetChanged after any of them changes.
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Adds one cell for the camera when it is shown, so 20 images give 21 cells.
            return mShowCamera ? mImages.size() + 1 : mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, so each branch below resets the camera icon, the image
            // and the checkmark.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_image_selector, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            View check = convertView.findViewById(R.id.check);
            boolean isCamera = mShowCamera && position == 0;
            convertView.findViewById(R.id.camera).setVisibility(isCamera ? View.VISIBLE : View.GONE);
            if (isCamera) {
                // Cancels any pending load on a recycled view, so a late picture cannot land in
                // the camera cell.
                Picasso.with(ImageSelectorActivity.this).cancelRequest(image);
                image.setImageDrawable(null);
                check.setVisibility(View.GONE);
            } else {
                String path = mImages.get(mShowCamera ? position - 1 : position);
                // Decodes at 200x200 with a center crop, so grid cells load small bitmaps instead
                // of full photos.
                Picasso.with(ImageSelectorActivity.this).load(new File(path)).resize(200, 200).centerCrop().into(image);
                // The checkmark shows only when this path is among the picks.
                check.setVisibility(mSelected.contains(path) ? View.VISIBLE : View.GONE);
            }
            return convertView;
        }
    }
}
