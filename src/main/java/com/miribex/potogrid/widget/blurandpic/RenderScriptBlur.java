package com.miribex.potogrid.widget.blurandpic;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

/**
 * Blurs a {@code Bitmap} with RenderScript.
 */
final class RenderScriptBlur {
    private static final String logTag = RenderScriptBlur.class.getSimpleName();

    /**
     * Only static use; no instances.
     */
    private RenderScriptBlur() {
    }

    /**
     * Blur a {@code Bitmap} using RenderScript
     *
     * @param toBlur  the {@code Bitmap} to blur
     * @param radius  the blur radius
     * @param canModify use the source {@code Bitmap} for the result too.
     * @param context the current {@code Context}
     * @return the blurred {@code Bitmap} or {@code null} in case of an error
     */
    public static Bitmap blur(Bitmap toBlur, int radius, boolean canModify, Context context) {
        // With canModify the caller's bitmap is blurred in place; otherwise a mutable copy is
        // taken so toBlur stays unchanged.
        Bitmap result = canModify ? toBlur : toBlur.copy(toBlur.getConfig(), true);

        // RGB_565 input is copied to ARGB_8888, so in that case the result is a new bitmap even
        // when canModify is true.
        if (result.getConfig() == Bitmap.Config.RGB_565) {
            result = RenderScriptBlur.copyToArgb8888(result);
        }

        try {
            RenderScript rs = RenderScript.create(context);

            Allocation input = Allocation.createFromBitmap(rs, result, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur theIntrinsic =  ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            theIntrinsic.setRadius(radius);
            theIntrinsic.setInput(input);
            theIntrinsic.forEach(output);

            // The result is returned as blurred only if every RenderScript step above completed
            // without throwing.
            output.copyTo(result);
            input.destroy();
            output.destroy();
            theIntrinsic.destroy();
            rs.destroy();
        }  catch (RSRuntimeException e) {
            Log.e(logTag, "RenderScript known error : https://code.google.com/p/android/issues/detail?id=71347 continue with the FastBlur approach.");
            // Every failure, including a class missing at runtime, ends in null rather than a
            // throw, so callers must check for null.
            result = null;
        } catch (NoClassDefFoundError error) {
            result = null;
        } catch (Exception e) {
            result = null;
        } catch (Throwable e) {
            result = null;
        }

        return result;
    }

    /**
     * Copy a {@code Bitmap} to the ARGB8888 config
     *
     * @param bitmap the bitmap to be the copied
     * @return the copied bitmap
     */
    private static Bitmap copyToArgb8888(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
