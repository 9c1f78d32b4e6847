// Stands in for the device's EGL of android-all (com.google.android.gles_jni.EGLImpl, which EGLContext.getEGL()
// builds), whose native static initialiser fails under Robolectric. Test class path only: it must come before
// android-all. Every call answers success: one display, one config with 8-bit RGBA, 16-bit depth, ES 2 renderable
// (what AndroidGraphics.checkGL20 and logConfig ask), contexts and surfaces with fresh handles. Nothing is drawn.
package com.google.android.gles_jni;

import java.util.concurrent.atomic.AtomicLong;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
    private static final AtomicLong handles = new AtomicLong(1);
    private static final EGLDisplay display = new EGLDisplayImpl(1);
    private static final EGLConfig config = new EGLConfig() { };
    private EGLContext context = new EGLContextImpl(1);
    private EGLSurface surface = EGL_NO_SURFACE;

    public EGLImpl() {
    }

    private static boolean put(int[] out, int value) {
        if (out != null && out.length > 0) out[0] = value;
        return true;
    }

    /**
     * Ignores attribs and always reports one config, whereas the real EGL returns only configs
     * matching the attribute list, possibly none.
     */
    public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] num) {
        if (configs != null && configs.length > 0 && size > 0) configs[0] = config;
        return put(num, 1);
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] num) {
        return eglChooseConfig(display, null, configs, size, num);
    }

    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        switch (attribute) {
            case EGL_RED_SIZE: case EGL_GREEN_SIZE: case EGL_BLUE_SIZE: case EGL_ALPHA_SIZE: return put(value, 8);
            case EGL_DEPTH_SIZE: return put(value, 16);
            case EGL_RENDERABLE_TYPE: return put(value, 4); // EGL_OPENGL_ES2_BIT
            default: return put(value, 0);
        }
    }

    public EGLDisplay eglGetDisplay(Object nativeDisplay) { return display; }
    public boolean eglInitialize(EGLDisplay display, int[] version) {
        if (version != null && version.length > 1) { version[0] = 1; version[1] = 4; }
        return true;
    }
    public boolean eglTerminate(EGLDisplay display) { return true; }
    /**
     * Empty for every name, where the real EGL answers vendor, version and extension strings.
     */
    public String eglQueryString(EGLDisplay display, int name) { return ""; }
    public int eglGetError() { return EGL_SUCCESS; }

    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) {
        return new EGLContextImpl(handles.incrementAndGet());
    }
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return true; }
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return put(value, 0); }

    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object win, int[] attribs) {
        return new EGLSurfaceImpl(handles.incrementAndGet());
    }
    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) {
        return new EGLSurfaceImpl(handles.incrementAndGet());
    }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) {
        return new EGLSurfaceImpl(handles.incrementAndGet());
    }
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return true; }
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return put(value, 0); }

    /**
     * The current context and surface are kept per instance and shared by all threads, while the
     * real EGL keeps them per thread.
     */
    public synchronized boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        this.surface = draw;
        this.context = context;
        return true;
    }
    public synchronized EGLContext eglGetCurrentContext() { return context; }
    public EGLDisplay eglGetCurrentDisplay() { return display; }
    public synchronized EGLSurface eglGetCurrentSurface(int readdraw) { return surface; }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { return true; }
    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) { return true; }
    public boolean eglWaitGL() { return true; }
    public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
    public boolean eglReleaseThread() { return true; }
}
