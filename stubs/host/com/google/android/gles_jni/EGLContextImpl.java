// Stands in for the device's EGL context class of android-all (com.google.android.gles_jni.EGLContextImpl), whose
// GL side needs native code that Robolectric lacks. Test class path only: it must come before android-all.
// EGL10.EGL_NO_CONTEXT is built with the (long) constructor; there is no device GL, so getGL() is null.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mEGLContext);
    }
}
