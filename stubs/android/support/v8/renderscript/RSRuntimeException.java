// Replacement for the RenderScript support library (android.support.v8.renderscript): its
// runtime error.
package android.support.v8.renderscript;

public class RSRuntimeException extends RuntimeException {

    public RSRuntimeException(String message) {
        super(message);
    }
}
