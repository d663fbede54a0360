/*
 * Offers one shared instance whose overloads each start a Glide request. A request goes either
 * into an ImageView, with an optional placeholder or a circle, gif or rounded-corner transform, or
 * into a CustomTarget that hands a bitmap or cached file to a listener. View loads are tied to the
 * view through Glide.with(iv), while target loads follow the given context and do not put their
 * result into a view.
 */
package com.briverel.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Image loading through Glide. A null view is skipped; a null or empty url leaves the view to
 * Glide, which clears it (or shows the placeholder when one is given).
 */
public class GlideHelper {
    private static final GlideHelper instance = new GlideHelper();

    public static GlideHelper instance() {
        return instance;
    }

    /** Gets the decoded bitmap, or null when loading fails. */
    public interface onResourceReadyListener {
        void onResourceReady(Bitmap bitmap);
    }

    /** Gets the downloaded file from Glide's cache. */
    public interface onFileReadyListener {
        void onFileReady(File file);
    }

    public void load(ImageView iv, String url) {
        if (iv == null) return;
        // into(iv) replaces any earlier request for the same view, so in a recycled list row an
        // old image does not land on a new item.
        Glide.with(iv).load(url).into(iv);
    }

    public void load(ImageView iv, int res) {
        if (iv == null) return;
        Glide.with(iv).load(res).into(iv);
    }

    /** Shows {@code placeholder} while loading and when the url is missing or fails. */
    public void load(ImageView iv, String url, int placeholder) {
        if (iv == null) return;
        Glide.with(iv).load(url).placeholder(placeholder).error(placeholder).into(iv);
    }

    public void loadplaceholder(ImageView iv, String url, int placeholder) {
        load(iv, url, placeholder);
    }

    public void loadCircle(ImageView iv, String url) {
        if (iv == null) return;
        Glide.with(iv).load(url).transform(new CircleCrop()).into(iv);
    }

    public void loadGif(ImageView iv, String url) {
        if (iv == null) return;
        // asGif decodes only GIF data, so a url to another format ends in a failed load.
        Glide.with(iv).asGif().load(url).into(iv);
    }

    /** Center-cropped with rounded corners of {@code radius} pixels. */
    public void loadRoundedCorners(ImageView iv, String url, int radius) {
        if (iv == null) return;
        // CenterCrop runs first so the corners are cut on the cropped image. RoundedCorners needs
        // a radius above 0, so 0 or less becomes 1 px.
        Glide.with(iv).load(url).transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1))).into(iv);
    }

    /** Fitted whole into the view, with rounded corners of {@code radius} pixels. */
    public void loadRoundedFixXY(ImageView iv, String url, int radius) {
        if (iv == null) return;
        // FitCenter keeps the whole image, so the corners are rounded on the fitted bitmap, which
        // may be smaller than the view.
        Glide.with(iv).load(url).transform(new FitCenter(), new RoundedCorners(Math.max(radius, 1))).into(iv);
    }

    public void loadasBitmap(Context context, String url, onResourceReadyListener listener) {
        // A CustomTarget built without a size asks Glide for the image at its original size.
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (listener != null) listener.onResourceReady(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failure reaches the same callback with null, so listeners must check for it.
                if (listener != null) listener.onResourceReady(null);
            }

            // Nothing is held here, so there is nothing to release when Glide clears the request.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Shows {@code placeholder} in the view until the bitmap arrives; the listener then decides how
     * to show it. A failed load leaves the placeholder and does not call the listener.
     */
    public void loadasBitmap(Context context, String url, ImageView iv, int placeholder, onResourceReadyListener listener) {
        // The placeholder is set straight away, independently of the Glide request.
        if (iv != null) iv.setImageResource(placeholder);
        // The request is tied to context, not iv, so it follows that context's lifecycle rather
        // than the view's.
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (listener != null) listener.onResourceReady(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /** Downloads the url into Glide's cache and hands over the file; nothing is called on failure. */
    public void loadasFile(Context context, String url, onFileReadyListener listener) {
        // The file lives in Glide's size-limited disk cache, which can evict it later, so a caller
        // that needs it must copy it.
        Glide.with(context).asFile().load(url).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                if (listener != null) listener.onFileReady(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
