/*
 * One Runnable class does several unrelated jobs, chosen by kind, and each job casts target to its
 * own type and uses value as its argument. Kind 0 reports a BLE scan failure to the scanner's
 * sink. Kind 1 applies a recorder video-source state change, 2 resizes an audio buffer and 3
 * returns an encoder input buffer id. Kind 4 releases a local target and its document references,
 * 5 forwards value to a StateReceiver, and any other kind closes the surfaces of capture sessions.
 * A target of the wrong type for its kind fails with ClassCastException.
 */
package app.printer;

import android.util.SparseArray;

import audio.AudioStreamHolder;

import camera.SourceStates;

import encoder.EncoderHolder;
import encoder.VideoEncoder;

import iterators.ForwardingIterator;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.Future;

import local.MutationContext;
import local.TargetData;

import logging.Logger2;

import session.CaptureSession;
import session.StateUtil;

import store.Persistence;

import surface.ChangeToken;
import surface.StateReceiver;

import util.DocumentKey;
import util.StringBuilders;

import video.EventTarget;
import video.RecorderState;
import video.VideoEncoderConfigurator;

/**
 * Runnable whose work is selected by {@code kind}, applied to {@code target} with {@code value}.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    public DispatchTask(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Here value is the scan error code, put into the message; when no listener is
                // attached the failure is dropped.
                io.flutter.plugin.common.EventChannel.EventSink eventSink = ((BleScanner) this.target).sink;
                if (eventSink != null) {
                    eventSink.error("SCAN_FAILED", "BLE scan failed with code " + this.value, null);
                    return;
                }
                return;
            case 1:
                RecorderState recorderState = (RecorderState) this.target;
                // The new state is stored before the comparison, so a repeated state is only
                // logged.
                int previousState = recorderState.videoSourceState;
                int value = this.value;
                recorderState.videoSourceState = value;
                if (previousState != value) {
                    Logger2.debug("Recorder", "Video source has transitioned to state: " + SourceStates.toName(value));
                    // Value 3 with no active source cancels any encoder configuration still
                    // pending, without interrupting it, and then refreshes.
                    if (value == 3) {
                        if (recorderState.activeSource == null) {
                            VideoEncoderConfigurator videoEncoderConfigurator = recorderState.encoderConfigurator;
                            if (videoEncoderConfigurator != null) {
                                // The cancelled flag makes future.cancel run at most once for each
                                // configurator.
                                if (!videoEncoderConfigurator.cancelled) {
                                    videoEncoderConfigurator.cancelled = true;
                                    Future future = videoEncoderConfigurator.future;
                                    if (future != null) {
                                        future.cancel(false);
                                        videoEncoderConfigurator.future = null;
                                    }
                                }
                                recorderState.encoderConfigurator = null;
                            }
                            recorderState.refresh(false);
                        } else {
                            // When a source is active the stop is deferred through pendingStop,
                            // and the running recording is stopped with code 4 unless it has
                            // already finished.
                            recorderState.pendingStop = true;
                            EventTarget eventTarget = recorderState.activeRecording;
                            if (eventTarget != null) {
                                if (!eventTarget.finished) {
                                    recorderState.stopRecording(eventTarget, 4, null);
                                }
                            }
                        }
                    } else if (value == 2) {
                        Future future2 = recorderState.pendingFuture;
                        if (future2 != null) {
                            // Future.cancel returns false for a task that has already completed,
                            // so the encoder is released only when the pending work was really
                            // cancelled.
                            if (future2.cancel(false)) {
                                VideoEncoder videoEncoder = recorderState.videoEncoder;
                                if (videoEncoder != null) {
                                    RecorderState.releaseEncoder(videoEncoder);
                                }
                            }
                        }
                    }
                } else {
                    Logger2.debug("Recorder", "Video source transitions to the same state: " + SourceStates.toName(value));
                }
                return;
            case 2:
                AudioStreamHolder audioStreamHolder = (AudioStreamHolder) this.target;
                int oldSize = audioStreamHolder.bufferSize;
                int newSize = this.value;
                // For example, frameSize 4 and value 1027 store 1024. The comparison uses the
                // unrounded value, so a request for 1026 while 1024 is stored is still applied and
                // logged.
                if (oldSize != newSize) {
                    int frameSize = audioStreamHolder.frameSize;
                    // Round the new size down to a whole number of frames.
                    audioStreamHolder.bufferSize = newSize / frameSize * frameSize;
                    Logger2.debug("BufferedAudioStream",
                            StringBuilders.build(oldSize, "Update buffer size from ", " to ").append(audioStreamHolder.bufferSize).toString());
                }
                return;
            case 3:
                EncoderHolder encoderHolder = (EncoderHolder) this.target;
                VideoEncoder encoder = encoderHolder.encoder;
                // A buffer id that arrives after a codec reset is dropped with a warning.
                if (!encoderHolder.codecReset) {
                    // The id goes back to freeInputBufferIds only for state ordinals 1 to 6;
                    // ordinals 0, 7 and 8 drop it, and any other ordinal throws.
                    switch (StateUtil.ordinalOf(encoder.state)) {
                        case 0:
                        case 7:
                        case 8:
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            encoder.freeInputBufferIds.offer(this.value);
                            encoder.matchInputBuffers();
                            break;
                        default:
                            throw new IllegalStateException("Unknown state: "
                                    + com.google.android.gms.internal.mlkit_vision_text_common.a_2.w(encoder.state));
                    }
                } else {
                    Logger2.warn(encoder.tag, "Receives input frame after codec is reset.");
                }
                return;
            case 4:
                MutationContext mutationContext = (MutationContext) this.target;
                SparseArray sparseArray = mutationContext.targets;
                int targetId = this.value;
                TargetData targetData = (TargetData) sparseArray.get(targetId);
                // The check fails when targetId is not in targets, before any reference is
                // touched.
                Persistence.check(targetData != null, "Tried to release nonexistent target: %s", targetId);
                Iterator it = mutationContext.references.keysForTarget(targetId).iterator();
                Persistence persistence;
                // Each document key of the target has its reference removed. persistence is read
                // inside the loop, so it holds a value when the loop breaks.
                while (true) {
                    ForwardingIterator forwardingIterator = (ForwardingIterator) it;
                    boolean hasNext = forwardingIterator.delegate.hasNext();
                    persistence = mutationContext.persistence;
                    if (!hasNext) {
                        break;
                    }
                    DocumentKey documentKey = (DocumentKey) forwardingIterator.next();
                    persistence.referenceDelegate().removeReference(documentKey);
                }
                // The target itself is removed only after all its references, and then it is taken
                // out of both lookup structures.
                persistence.referenceDelegate().removeTarget(targetData);
                sparseArray.remove(targetId);
                mutationContext.targetIds.remove(targetData.target);
                return;
            case 5:
                ((StateReceiver) this.target).accept(this.value);
                return;
            default:
                // Here target is a set of capture sessions and value is an error code.
                LinkedHashSet<CaptureSession> sessions = (LinkedHashSet<CaptureSession>) this.target;
                int code = this.value;
                for (CaptureSession captureSession : sessions) {
                    // Only code 5 does anything; for any other code the loop visits each session
                    // and leaves it unchanged.
                    if (code == 5) {
                        // Under the session's own lock, and only for an open session that has
                        // surfaces, every surface is closed.
                        synchronized (captureSession.lock) {
                            if (captureSession.isOpen()) {
                                if (captureSession.surfaces != null) {
                                    captureSession.log("Close DeferrableSurfaces for CameraDevice error.");
                                    for (ChangeToken changeToken : captureSession.surfaces) {
                                        changeToken.close();
                                    }
                                }
                            }
                        }
                    }
                }
                return;
        }
    }
}
