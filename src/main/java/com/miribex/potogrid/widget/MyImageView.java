/*
 * An ImageView whose onDraw lets no exception or error escape: a failure in the normal drawing is
 * caught and that pass ends. The failure is logged with the name and location given through the
 * setters. Without a non-empty name, an exception is not logged at all, while other throwables
 * still log the view id.
 */
package com.miribex.potogrid.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class MyImageView extends ImageView {
    /**
     * Used only to label the failure logs below.
     */
    private String name;
    private String location;

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
    }

    public MyImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context,attributeSet,defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            return;
        } catch (Exception recycledException) {
            if (name != null && !name.equals("")) {
                // The location is added only when both it and the name are non-empty.
                if (location != null && !location.equals("")) {
                    Log.i("Morvane", "ImageView_Recycle_Error:" + name+",location:"+location);
                } else {
                    Log.i("Morvane", "ImageView_Recycle_Error:" + name);
                }
            }
        } catch (Throwable th) {
            if (name != null && !name.equals("")) {
                if (location != null && !location.equals("")) {
                    Log.i("Morvane", "ImageView_Recycle_Error:" + name+",location:"+location);
                } else {
                    Log.i("Morvane", "ImageView_Recycle_Error:" + name);
                }
            }
            // Logged for every non-Exception throwable, even when no name was set.
            Log.i("Morvane", "ImageView_Recycle_Error:" + getId());
        }
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }
}
