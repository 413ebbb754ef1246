// Stand-in for React Native (a JavaScript renderer that cannot run on this JVM): only the members the app calls.
package com.facebook.react.views.image;

/** Told of every image load of {@link ReactImageView}s (none here). */
public interface GlobalImageLoadListener {
}
