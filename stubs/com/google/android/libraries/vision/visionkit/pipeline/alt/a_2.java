// Stand-in for the vision pipeline's minified native-pipeline interface (set-up and run control).
package com.google.android.libraries.vision.visionkit.pipeline.alt;

public interface a_2 {
    long initialize(byte[] blobs, long l1, long l2, long l3, long l4, long l5);

    long initializeFrameBufferReleaseCallback(long l);

    long initializeFrameManager();

    long initializeIsolationCallback();

    long initializeResultsCallback();

    void start(long l);

    boolean stop(long l);

    void waitUntilIdle(long l);

    void close(long l1, long l2, long l3, long l4, long l5);
}
