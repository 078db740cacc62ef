/*
 * State of one audio source: its lifecycle value, the provider whose observers include it, its
 * stream and its last amplitude. updateProvider keeps it registered with at most one provider.
 */
package audio;

import encoder.ExecutorRegistry;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An audio source. {@code state} is an ordinal plus one: 1 configured, 2 started, 3 released.
 */
public class AudioRecordingState {
    /**
     * A new source begins as configured, which is 1.
     */
    public int state = 1;
    public ExecutorRegistry provider;
    public final Monitor monitor = new Monitor();
    public AudioStreamHolder stream;
    public double amplitude;

    /** Stops sending audio once set. */
    public static class Monitor {
        /**
         * An AtomicBoolean, so a stop set on one thread is seen by the thread sending audio.
         */
        public final AtomicBoolean stopped = new AtomicBoolean();
    }

    /** Leaves the old provider's observers and joins the new one's (null: none). */
    public void updateProvider(ExecutorRegistry newProvider) {
        // Leaving the old provider first means the source is never on two providers' observer
        // lists; passing null only leaves.
        if (provider != null) {
            provider.observers.remove(this);
        }
        provider = newProvider;
        if (newProvider != null) {
            newProvider.observers.add(this);
        }
    }

    /** Drops the stream and the last amplitude. */
    public void cleanUp() {
        stream = null;
        amplitude = 0;
    }

    /**
     * Takes the new value as given.
     */
    public void moveToState(int newState) {
        state = newState;
    }
}
