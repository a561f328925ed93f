/*
 * Reads the asset template list once, in the constructor, and keeps only the lines whose cell
 * count equals photoCount. Each kept line becomes a CollageTemplateRes with its context, name,
 * icon path and one RectF per cell. Callers then read the kept templates by index, in file order,
 * through getCount and getRes.
 */
package org.cyvirix.libcommoncollage.widget.collage;

import android.content.Context;
import android.graphics.RectF;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.collagelib.resource.CollageTemplateRes;

/**
 * The collage templates for a photo count: those of the asset file template/templates.txt with
 * one cell a photo. Each line there is "icon|cells", the icon an asset template/<icon>.png and the
 * cells separated by ';', each "left top right bottom" in fractions of the canvas.
 */
public class TemplateResManager {
    public static final String TEMPLATE_FILE = "template/templates.txt";

    private final List<CollageTemplateRes> resList = new ArrayList<CollageTemplateRes>();

    public TemplateResManager(Context context, int photoCount) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(TEMPLATE_FILE)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("\\|");
                // Skipped lines are comments, lines without exactly one '|', and templates for
                // another photo count. For example, with photoCount 2, "a|0 0 .5 1;.5 0 1 1" is
                // kept and a three-cell line is not.
                if (line.startsWith("#") || parts.length != 2 || parts[1].split(";").length != photoCount) {
                    continue;
                }
                CollageTemplateRes res = new CollageTemplateRes();
                res.setContext(context);
                res.setName(parts[0]);
                res.setIconFileName("template/" + parts[0] + ".png");
                for (String cell : parts[1].split(";")) {
                    // Each cell must hold four numbers separated by single spaces. Fewer numbers
                    // throw ArrayIndexOutOfBoundsException and a non-number throws
                    // NumberFormatException; neither is caught here.
                    String[] v = cell.trim().split(" ");
                    res.getImageInfos().add(new RectF(Float.parseFloat(v[0]), Float.parseFloat(v[1]),
                            Float.parseFloat(v[2]), Float.parseFloat(v[3])));
                }
                resList.add(res);
            }
        } catch (IOException e) {
            // An asset that cannot be read fails construction rather than leaving an empty list.
            throw new IllegalStateException("cannot read " + TEMPLATE_FILE, e);
        }
    }

    public int getCount() {
        return resList.size();
    }

    public CollageTemplateRes getRes(int index) {
        return resList.get(index);
    }
}
