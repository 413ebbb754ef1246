/*
 * Static helpers that load an image into an ImageView through Glide. Each public method asks
 * getRequestBuilder for a builder of the wanted result kind. It then chains the same options: a
 * half-size thumbnail, disk caching of everything, a placeholder resource and the target view. The
 * methods differ only in the source they load (URL, resource id or File), the builder kind, and an
 * optional bitmap transformation.
 */
package com.lanrodor;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class GlideUtility {

    /**
     * Maps each GlideLoadType constant to the matching Glide builder. All four constants have a
     * case, so the trailing null is never returned for a real constant. A null type throws
     * NullPointerException at the switch.
     */
    private static RequestBuilder<?> getRequestBuilder(Context context, GlideLoadType type){
        switch (type){
            case DRAWABLE:
                return Glide.with(context).asDrawable();
            case BITMAP:
                return Glide.with(context).asBitmap();
            case FILE:
                return Glide.with(context).asFile();
            case GIF:
                return Glide.with(context).asGif();

        }
        return null;
    }

    public static void loadFromImage(Context context, String url, int placeHolderId, ImageView imageView) {

        // thumbnail(0.5f) first shows a version loaded at half the target size while the full
        // image loads. DiskCacheStrategy.ALL caches both the source data and the resized result.
        getRequestBuilder(context, GlideLoadType.DRAWABLE)
                .load(url)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolderId)
                .into(imageView);
    }

    public static void loadFromResourceId(Context context, int resourceId, int placeHolderId, ImageView imageView) {

        getRequestBuilder(context, GlideLoadType.DRAWABLE)
                .load(resourceId)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolderId)
                .into(imageView);
    }

    public static void loadFromBitmap(Context context, String url, int placeHolderId, ImageView imageView) {

        getRequestBuilder(context, GlideLoadType.BITMAP)
                .load(url)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolderId)
                .into(imageView);
    }

    /**
     * The MultiTransformation applies its bitmap transformations in order, and the result is
     * cached under the ALL strategy as well.
     */
    public static void loadFromBitmap(Context context, String url, int placeHolderId, ImageView imageView,
                                      MultiTransformation<Bitmap> multiTransformations) {

        getRequestBuilder(context, GlideLoadType.BITMAP)
                .load(url)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(multiTransformations)
                .placeholder(placeHolderId)
                .into(imageView);
    }

    public static void loadFromFile(Context context, File file, int placeHolderId, ImageView imageView) {

        // The file is decoded with the BITMAP builder, so the view gets a bitmap rather than a
        // File result.
        getRequestBuilder(context, GlideLoadType.BITMAP)
                .load(file)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolderId)
                .into(imageView);
    }

    public static void loadFromGif(Context context, int resourceId, int placeHolderId, ImageView imageView) {

        // The GIF builder decodes the resource as an animated GIF drawable, so the resource must
        // hold GIF data.
        getRequestBuilder(context, GlideLoadType.GIF)
                .load(resourceId)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolderId)
                .into(imageView);
    }
}
