/*
 * Mutable recorder fields updated as sources and recordings change; refresh and stopRecording
 * touch only these fields and the recording or encoder given, and releaseEncoder is static, acting
 * on whatever encoder is passed to it.
 */
package video;

import encoder.VideoEncoder;

import java.util.concurrent.Future;

/** Recorder state read and changed when the video source, the audio source or a recording moves on. */
public class RecorderState {
    /** Encoder state code of a released encoder (ordinal 8, plus one). */
    public static final int ENCODER_RELEASED = 9;

    public int videoSourceState;
    /** The surface the video source currently draws into, or null. */
    public Object activeSource;
    public VideoEncoderConfigurator encoderConfigurator;
    public boolean pendingStop;
    public EventTarget activeRecording;
    /** Waits for the source to stop streaming; cancelled when it does. */
    public Future<?> pendingFuture;
    public VideoEncoder videoEncoder;
    public double audioAmplitude;
    public Throwable audioError;

    /** Resets the recorder: releases and drops the video encoder and, unless videoOnly, the audio state. */
    public void refresh(boolean videoOnly) {
        // The null check plus clearing the field make a second refresh skip the encoder release.
        if (videoEncoder != null) {
            releaseEncoder(videoEncoder);
            videoEncoder = null;
        }
        if (!videoOnly) {
            audioAmplitude = 0;
            audioError = null;
        }
    }

    /** Ends the recording with the given error code. */
    public void stopRecording(EventTarget recording, int error, Throwable cause) {
        // The recording is marked finished even when it is not the active one.
        recording.finished = true;
        recording.error = error;
        // Compared by identity, so ending an older recording leaves a newer activeRecording in
        // place.
        if (activeRecording == recording) {
            activeRecording = null;
        }
    }

    /** Releases the encoder: it takes no more input buffers. */
    public static void releaseEncoder(VideoEncoder encoder) {
        // Clearing freeInputBufferIds after setting the released state leaves no buffer id to hand
        // out.
        encoder.state = ENCODER_RELEASED;
        encoder.freeInputBufferIds.clear();
    }
}
