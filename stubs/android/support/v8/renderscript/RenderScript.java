// Replacement for the RenderScript support library (android.support.v8.renderscript), which no
// registry serves: only the members RenderScriptBlur calls. Scripts run on the CPU in this process.
package android.support.v8.renderscript;

import android.content.Context;

/** The context that allocations and scripts belong to. */
public class RenderScript {

    /**
     * The context argument is ignored; the library's create starts a native RenderScript context.
     */
    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** The context keeps nothing outside the Java heap, so there is nothing to release. */
    public void destroy() {
    }
}
