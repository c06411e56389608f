/*
 * A compound view that picks and previews one image, held either as an in-memory Bitmap or as a
 * path or URL. updateState derives every visibility from those two sources and the editable flag.
 * The preview shows when either source is set, the clear button shows only when the view is also
 * editable, and the icon shows only when editable. When neither source is set, showEmpty shows the
 * empty message. setBitmapPath loads the path with Picasso and shows the progress bar until
 * Picasso reports success or failure. Only the AttributeSet constructor inflates the layout and
 * binds the child views that the other methods use.
 */
package com.fenvevan.simpro.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvevan.simpro.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImagePreviewView extends LinearLayout {
    View mSelectView;
    View mClearView;
    TextView mHintTextView;
    TextView mMessageTextView;
    ImageView mIconImageView;
    ImageView mPreviewImageView;
    ProgressBar mProgressBar;
    ImageView mHelpButton;
    Boolean editable = true;

    String mBitmapPath;
    Bitmap mImage;
    OnClickListener mOnClearListener;

    public ImagePreviewView(Context context) {
        super(context);
    }

    public ImagePreviewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_image_preview, this, true);

        mHelpButton = (ImageView) findViewById(R.id.image_help);
        // The help button stays hidden until setHelpListener receives a non-null listener.
        mHelpButton.setVisibility(View.GONE);
        mSelectView = findViewById(R.id.view_select_image);
        mClearView = findViewById(R.id.button_clear);
        mHintTextView = (TextView) findViewById(R.id.text_hint);
        mMessageTextView = (TextView) findViewById(R.id.text_message);
        mIconImageView = (ImageView) findViewById(R.id.image_icon);
        mPreviewImageView = (ImageView) findViewById(R.id.image_preview);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // mImage is still null here, so this clears the preview.
        mPreviewImageView.setImageBitmap(mImage);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mMessageTextView.setVisibility(GONE);
        mProgressBar.setVisibility(GONE);
        // Both sources are reset before updateState, so it sees no image, hides the preview and
        // the clear button, and shows the empty message. Only then is the external listener told.
        mClearView.setOnClickListener(v -> {
            mImage = null;
            mBitmapPath = null;
            updateState();
            if (mOnClearListener != null) {
                mOnClearListener.onClick(v);
            }

            showEmpty();
        });

        updateState();
    }

    void showEmpty() {
        mMessageTextView.setText("Ch\u01b0a c\u00f3 \u1ea3nh");
        mMessageTextView.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
    }

    void updateState() {
        // For example, a null bitmap with a null or empty path gives false, while a non-empty path
        // gives true even without a bitmap.
        boolean hasImage = (mImage != null || !TextUtils.isEmpty(mBitmapPath));

        int imagePreviewVisibility = (hasImage ? VISIBLE : GONE);
        // For example, with an image present and editable false, the preview is VISIBLE and the
        // clear button is GONE.
        int clearVisibility = editable ? imagePreviewVisibility : GONE;

        // In path mode mImage is null, so this clears whatever Picasso drew. For that reason,
        // setBitmapPath calls this method before it starts loading.
        mPreviewImageView.setImageBitmap(mImage);
        mPreviewImageView.setVisibility(imagePreviewVisibility);
        mClearView.setVisibility(clearVisibility);

        mIconImageView.setVisibility(editable ? VISIBLE : GONE);

        if (!hasImage) {
            showEmpty();
        }
    }

    /**
     * The bitmap decides between the empty message and hiding the message and progress bar;
     * updateState then sets visibility from both the bitmap and the url.
     */
    public void setImage(Bitmap bitmap, String url) {
        mImage = bitmap;
        mBitmapPath = url;
        if (mImage == null) {
            showEmpty();
        } else {
            mMessageTextView.setVisibility(GONE);
            mProgressBar.setVisibility(GONE);
        }
        updateState();
    }

    public Bitmap getImage() {
        return mImage;
    }

    public void setBitmapPath(String path) {
        mBitmapPath = path;
        if (TextUtils.isEmpty(mBitmapPath)) {
            showEmpty();
        } else {
            // This runs before the Picasso load so that its setImageBitmap(null) cannot overwrite
            // the loaded image.
            updateState();

            if (mProgressBar != null)
                mProgressBar.setVisibility(VISIBLE);
            mMessageTextView.setVisibility(GONE);

            Picasso.get()
                    .load(mBitmapPath)
                    .into(mPreviewImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (mProgressBar != null)
                                mProgressBar.setVisibility(GONE);
                            mMessageTextView.setVisibility(GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            if (mProgressBar != null)
                                mProgressBar.setVisibility(GONE);
                            mMessageTextView.setText("Kh\u00f4ng th\u1ec3 t\u1ea3i \u1ea3nh.");
                            mMessageTextView.setVisibility(VISIBLE);
                        }
                    });
        }
    }

    public void setTitle(String title) {
        mHintTextView.setText(title);
    }

    public void setOnSelectingImage(OnClickListener onSelectingImage) {
        mSelectView.setOnClickListener(onSelectingImage);
    }

    public void setOnClearListener(OnClickListener onClearListener) {
        mOnClearListener = onClearListener;
    }

    public void setHelpListener(OnClickListener helpListener) {
        mHelpButton.setOnClickListener(helpListener);
        if(helpListener == null) {
            mHelpButton.setVisibility(View.GONE);
        } else {
            mHelpButton.setVisibility(View.VISIBLE);
        }
    }

    public ImageView getHelpButton() {
        return mHelpButton;
    }

    /**
     * Visibility is recomputed at once, so toggling this flag shows or hides the clear button and
     * the icon without a reload.
     */
    public void setEditable(Boolean editable) {
        this.editable = editable;
        updateState();
    }

    public ImageView getPreviewImageView() {
        return mPreviewImageView;
    }
}
