/*
 * Holds the frame pipeline's state: two input textures, the count of live input surfaces, and a
 * map from each SurfaceOutput to the Surface it registered with the renderer. ResultListener kind
 * 2 keeps that map and the renderer's list in step when an output ends. TextureReleaseListener
 * lowers inputSurfaceCount when an input surface is freed.
 */
package processing;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import app.dispatch.SurfaceOutput;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/** Takes camera frames on input textures and renders them to the registered output surfaces. */
public class FrameProcessor implements SurfaceTexture.OnFrameAvailableListener {
    public Renderer renderer = new Renderer();
    public Executor executor;
    public Handler handler;
    public SurfaceTexture mainTexture;
    public SurfaceTexture auxiliaryTexture;
    /**
     * A LinkedHashMap keeps outputs in insertion order; removing a key returns the Surface to
     * unregister from the renderer.
     */
    public final Map<SurfaceOutput, Surface> outputSurfaces = new LinkedHashMap<>();
    /**
     * Goes down by one in each TextureReleaseListener.accept.
     */
    public int inputSurfaceCount;

    /** The GL renderer: usable only once initialized and only on its GL thread. */
    public static class Renderer {
        public final AtomicBoolean initialized = new AtomicBoolean();
        public Thread glThread;
        public int mainTextureId;
        public int auxiliaryTextureId;
        /**
         * A List, so a surface registered twice stays until it is unregistered twice, because
         * remove drops one occurrence.
         */
        public final List<Surface> outputSurfaces = new ArrayList<>();

        public void registerOutputSurface(Surface surface) {
            outputSurfaces.add(surface);
        }

        public void unregisterOutputSurface(Surface surface) {
            outputSurfaces.remove(surface);
        }
    }

    /** Latches the new frame of the main texture. */
    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        // Latches whichever texture reported, main or auxiliary; updateTexImage must run on the
        // thread whose GL context owns the texture.
        texture.updateTexImage();
    }
}
