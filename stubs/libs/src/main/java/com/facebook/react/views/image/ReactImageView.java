// Stand-in for React Native (a JavaScript renderer that cannot run on this JVM): only the members the app calls.
package com.facebook.react.views.image;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;

/** The image view of JavaScript's Image; the app's manager loads its source itself. */
public class ReactImageView extends ImageView {
    public ReactImageView(Context context, AbstractDraweeControllerBuilder draweeControllerBuilder,
                          GlobalImageLoadListener globalImageLoadListener, Object callerContext) {
        super(context);
    }
}
