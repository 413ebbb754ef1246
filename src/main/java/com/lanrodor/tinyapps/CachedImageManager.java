/*
 * Exposes a native image view to React Native under the name CachedImage; its src prop is loaded
 * through Glide, which caches both original and transformed data on disk, rather than through the
 * view's own Fresco pipeline.
 */
package com.lanrodor.tinyapps;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.image.ReactImageView;

public class  CachedImageManager extends SimpleViewManager<ReactImageView> {

    public static final String REACT_CLASS = "CachedImage";
    /**
     * Overwritten by every createViewInstance call, so setSrc always loads through the context of
     * the most recently created view.
     */
    private ThemedReactContext context;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected ReactImageView createViewInstance(ThemedReactContext reactContext) {
        this.context = reactContext;
        return new ReactImageView(reactContext, Fresco.newDraweeControllerBuilder(), null, null);
    }

    @ReactProp(name = "src")
    public void setSrc(ReactImageView view, String src) {
        Glide.with(context)
                .load(src)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }
}
