/*
 * Adapts the picture selector's ImageEngine contract to the shared GlideHelper loader, so every
 * picture the selector shows goes through one loading path. Plain and grid loads hand the URL
 * straight to GlideHelper. The preview loads fetch a Bitmap first and then choose, from its width
 * and height, whether the zoomable long-image view or the ordinary ImageView shows it. Album
 * folder covers are decoded to a Bitmap and wrapped in a rounded drawable. One instance is created
 * lazily and shared through createGlideEngine, the only way to obtain it since the constructor is
 * private.
 */
package com.briverel.common.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.briverel.base.utils.GlideHelper;
import com.briverel.common.R;

public class GlideEngine implements ImageEngine {

    /**
     * Lazily created shared instance; it stays null until the first createGlideEngine call and is
     * reused after that.
     */
    private static GlideEngine instance;

    /**
     * 加载图片
     *
     * @param context   context
     * @param url       资源url
     * @param imageView 图片载体
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // Delegates entirely to GlideHelper; the context argument is not used here.
        GlideHelper.instance().load(imageView, url);
    }

    /**
     * 加载图片列表图片
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 预览主图
     * @param longImageView 长图
     */
    @Override
    public void loadImage(Context context, String url, final ImageView imageView, final SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // Loads as a Bitmap rather than straight into a view, so the decoded width and height can
        // decide which of the two views displays it.
        GlideHelper.instance().loadasBitmap(context, url, new GlideHelper.onResourceReadyListener() {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                // A null bitmap leaves both views' visibility and content unchanged.
                if (bitmap != null){
                    boolean isLongImg = MediaUtils.isLongImg(bitmap.getWidth(), bitmap.getHeight());
                    // Exactly one of the two views is made visible, so a view reused after an
                    // earlier long image does not stay on screen over a normal one, and the
                    // reverse.
                    longImageView.setVisibility(isLongImg ? View.VISIBLE : View.GONE);
                    imageView.setVisibility(isLongImg ? View.GONE : View.VISIBLE);
                    if (isLongImg){
                        // 加载长图
                        longImageView.setQuickScaleEnabled(true);
                        longImageView.setZoomEnabled(true);
                        longImageView.setPanEnabled(true);
                        longImageView.setDoubleTapZoomDuration(100);
                        longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                        longImageView.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                        // Hands the bitmap over with an explicit starting state (scale 0, center
                        // at the origin, orientation 0), so each long image opens from the same
                        // state.
                        longImageView.setImage(ImageSource.bitmap(bitmap), new ImageViewState(0, new PointF(0, 0), 0));
                    } else {
                        // 加载普通图
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        });
    }

    /**
     * 加载图片列表图片
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 预览主图
     * @param longImageView 长图
     */
    public void loadImage(Context context, String url, final ImageView imageView, final SubsamplingScaleImageView longImageView) {
        // Same split between long and normal images as the callback variant above, for callers
        // that have no completion callback to pass.
        GlideHelper.instance().loadasBitmap(context, url, new GlideHelper.onResourceReadyListener() {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                if (bitmap != null){
                    boolean isLongImg = MediaUtils.isLongImg(bitmap.getWidth(), bitmap.getHeight());
                    longImageView.setVisibility(isLongImg ? View.VISIBLE : View.GONE);
                    imageView.setVisibility(isLongImg ? View.GONE : View.VISIBLE);
                    if (isLongImg){
                        // 加载长图
                        longImageView.setQuickScaleEnabled(true);
                        longImageView.setZoomEnabled(true);
                        longImageView.setPanEnabled(true);
                        longImageView.setDoubleTapZoomDuration(100);
                        longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                        longImageView.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                        longImageView.setImage(ImageSource.bitmap(bitmap), new ImageViewState(0, new PointF(0, 0), 0));
                    } else {
                        // 加载普通图
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        });
    }

    /**
     * 加载相册目录 圆角处理
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 图片载体
     */
    @Override
    public void loadFolderImage(final Context context, String url, final ImageView imageView) {
        // Passes the view and the selector's placeholder drawable to GlideHelper along with the
        // listener; the listener then sets the final rounded image itself.
        GlideHelper.instance().loadasBitmap(context, url, imageView, R.drawable.picture_image_placeholder, new GlideHelper.onResourceReadyListener() {
            @Override
            public void onResourceReady(Bitmap resource) {
                RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                // The radius is in pixels, so the visible rounding changes with screen density.
                roundedDrawable.setCornerRadius(8);
                imageView.setImageDrawable(roundedDrawable);
            }
        });
    }

    /**
     * 加载动态gif图片
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 图片载体
     */
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        // Goes through GlideHelper's gif path for animated images; it is not one of the
        // ImageEngine overrides.
        GlideHelper.instance().loadGif(imageView, url);
    }

    /**
     * 加载相册列表图片
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 图片载体
     */
    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Grid thumbnails pass the same placeholder drawable that folder covers use.
        GlideHelper.instance().load(imageView, url, R.drawable.picture_image_placeholder);
    }

    /**
     * Private, so instances come only from createGlideEngine.
     */
    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        // Checks once without the lock for the common case, then again inside it, so two threads
        // that both pass the first check still create a single instance.
        if (null == instance) {
            synchronized (GlideEngine.class) {
                if (null == instance) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }
}
