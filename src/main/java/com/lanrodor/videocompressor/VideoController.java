package com.lanrodor.videocompressor;

/**
 * Stand-in for the video compressor (a transcoding engine, which this build does not carry).
 * convertVideo reports that no smaller copy was made, so the upload tasks keep and send the
 * original file, as they do whenever compression fails.
 */
public class VideoController {

    /** Told how far a conversion has got (0..1). */
    public interface CompressProgressListener {
        void onProgress(float percent);
    }

    private static volatile VideoController instance;

    public static VideoController getInstance() {
        if (instance == null) {
            synchronized (VideoController.class) {
                if (instance == null) {
                    instance = new VideoController();
                }
            }
        }
        return instance;
    }

    /**
     * Converts sourcePath into a smaller video at destinationPath; true only when one was written.
     */
    public boolean convertVideo(String sourcePath, String destinationPath, CompressProgressListener listener) {
        return false;
    }
}
