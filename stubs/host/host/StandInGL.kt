// Stands in for the device's OpenGL ES renderer (libGDX's GL20/GL30), which Robolectric has not: a Proxy that
// draws nothing and answers as a working driver would. Fresh non-zero ids from glGen*/glCreate*, shaders compile,
// programs link with no active uniforms/attributes, framebuffers are complete, GL_MAX_TEXTURE_SIZE is 4096;
// every other call gives 0/false/""/null. Test class path only.
package host

import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.GL30
import java.lang.reflect.Proxy
import java.nio.IntBuffer
import java.util.concurrent.atomic.AtomicInteger

object StandInGL {
    const val VERSION = "OpenGL ES 3.0 stand-in"

    fun create(): GL30 {
        val ids = AtomicInteger()
        return Proxy.newProxyInstance(GL30::class.java.classLoader, arrayOf(GL30::class.java)) { proxy, m, args ->
            val a = args ?: emptyArray()
            when {
                m.name == "equals" -> proxy === a[0]
                m.name == "hashCode" -> System.identityHashCode(proxy)
                m.name == "toString" -> "StandInGL"
                m.name == "glGetString" -> if (a[0] == GL20.GL_VERSION) VERSION else if (a[0] == GL20.GL_EXTENSIONS) "" else "stand-in"
                m.name == "glCheckFramebufferStatus" -> GL20.GL_FRAMEBUFFER_COMPLETE
                m.name == "glGetShaderiv" || m.name == "glGetProgramiv" -> put(a[2], when (a[1]) {
                    GL20.GL_COMPILE_STATUS, GL20.GL_LINK_STATUS, GL20.GL_VALIDATE_STATUS -> GL20.GL_TRUE
                    else -> 0
                })
                m.name == "glGetIntegerv" -> put(a[1], when (a[0]) {
                    GL20.GL_MAX_TEXTURE_SIZE -> 4096
                    GL20.GL_MAX_TEXTURE_IMAGE_UNITS, GL20.GL_MAX_VERTEX_ATTRIBS -> 16
                    else -> 0
                })
                m.name.startsWith("glGen") || m.name.startsWith("glCreate") -> when {
                    m.returnType == Int::class.javaPrimitiveType -> ids.incrementAndGet()
                    a.size >= 2 && a[1] is IntBuffer -> (a[1] as IntBuffer).let { b ->
                        repeat(a[0] as Int) { b.put(b.position() + it, ids.incrementAndGet()) }
                    }
                    a.size == 3 && a[1] is IntArray -> repeat(a[0] as Int) { (a[1] as IntArray)[(a[2] as Int) + it] = ids.incrementAndGet() }
                    else -> null
                }
                else -> when (m.returnType) {
                    Int::class.javaPrimitiveType -> 0
                    Boolean::class.javaPrimitiveType -> false
                    Long::class.javaPrimitiveType -> 0L
                    Float::class.javaPrimitiveType -> 0f
                    String::class.java -> ""
                    else -> null
                }
            }.takeUnless { it == Unit }
        } as GL30
    }

    private fun put(buffer: Any?, value: Int) {
        (buffer as? IntBuffer)?.let { it.put(it.position(), value) }
    }
}
