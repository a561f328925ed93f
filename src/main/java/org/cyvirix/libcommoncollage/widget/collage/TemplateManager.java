/*
 * Gives the collage templates whose cell count equals the given photo count, all read by
 * TemplateResManager.
 */
package org.cyvirix.libcommoncollage.widget.collage;

import android.content.Context;

/**
 * The templates for the photos chosen at present; see TemplateResManager.
 */
public class TemplateManager extends TemplateResManager {

    public TemplateManager(Context context, int photoCount) {
        super(context, photoCount);
    }
}
