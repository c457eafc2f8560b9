/*
 * Builds the fixed option lists the photo editor shows, and sizes its preview. fitPreviewLayout
 * shrinks the preview view to a requested width-to-height ratio inside the center_rl container.
 * The build methods return new raw lists of effects, frames, menu entries, patterns, aspect ratios
 * and shape templates, while loadFrameCategories reads frame previews from a JSON asset. No state
 * is kept between calls, so each call returns fresh objects.
 */
package com.QuariDex.MagicCamera.photo.corephoto.util;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.RelativeLayout;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.photo.corephoto.collage.BaseGLSurfaceView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect.ContrastEffect;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect.ExposureEffect;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect.GrayscaleEffect;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect.SepiaEffect;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect.VignetteEffect;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect.BlurEffect;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect.SharpenEffect;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect.SaturationEffect;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect.TintEffect;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect.NoiseEffect;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect.PixelateEffect;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect.HueEffect;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect.InvertEffect;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect.SketchEffect;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect.EmbossEffect;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect.WarmthEffect;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect.FadeEffect;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect.TextureEffect;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect.EffectItem;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect.OriginalEffect;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.frame.FrameOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeItem;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.pattern.PatternItem;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.resolution.ResolutionItem;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.shape.ShapeOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListFactory {
    public static void fitPreviewLayout(final BaseEditorActivity ct, final BaseGLSurfaceView src,
                                        float ratio) {
        // Must run after the parent has been laid out. Before that its width and height are 0, pw
        // / ph is NaN, the else branch sets h to 0, and the preview is sized 0x0.
        RelativeLayout parent = (RelativeLayout) ct.findViewById(R.id.center_rl);

        float pw = parent.getWidth();
        float ph = parent.getHeight();
        float w = pw;
        float h = ph;

        // a ratio of 0 keeps the parent's size
        if (ratio != 0) {
            // A parent wider than the ratio has its width cut to match the height; otherwise the
            // height is cut to match the width, so the result always fits inside the parent. For
            // example, a 1080x1500 parent with ratio 1 gives 1080x1080, and a 1080x900 parent with
            // ratio 1.5 gives 1080x720.
            if (pw / ph > ratio) {
                w = ph * ratio;
            } else {
                h = pw / ratio;
            }
        }

        // Layout is requested only when the size changes. The float sizes are truncated to whole
        // pixels when stored.
        if (src.getLayoutParams().height != h || src.getLayoutParams().width != w) {
            src.getLayoutParams().height = (int) h;
            src.getLayoutParams().width = (int) w;
            parent.requestLayout();
        }
    }

    /**
     * Display order is the original at position 0, then 17 adjustable effects at positions 1 to
     * 17, then 10 texture effects.
     */
    public static List buildEffectList(boolean allUnlock) {
        List list = new ArrayList();
        list.add(new OriginalEffect());
        list.add(new ContrastEffect());
        list.add(new ExposureEffect());
        list.add(new GrayscaleEffect());
        list.add(new SepiaEffect());
        list.add(new VignetteEffect());
        list.add(new BlurEffect());
        list.add(new SharpenEffect());
        list.add(new SaturationEffect());
        list.add(new TintEffect());
        list.add(new NoiseEffect());
        list.add(new PixelateEffect());
        list.add(new HueEffect());
        list.add(new InvertEffect());
        list.add(new SketchEffect());
        list.add(new EmbossEffect());
        list.add(new WarmthEffect());
        list.add(new FadeEffect());
        // the first entry gets neither an index nor the unlock flag
        for (int i = 1; i < list.size(); i++) {
            ((EffectItem)list.get(i)).setIndex(i);
        }
        // Appended after the index loop, so these ten at positions 18 to 27 get no index here.
        // They are named FX-100 to FX-109 with paths effects/100 to effects/109.
        for (int i = 100; i < 110; i++) {
            list.add(new TextureEffect("FX-" + i, "effects/" + i));
        }
        // This loop runs over all 28 entries, so the texture effects also get the unlock flag.
        for (int i = 1; i < list.size(); i++) {
            ((EffectItem)list.get(i)).setUnlocked(allUnlock);
        }
        return list;
    }

    /**
     * Expects a JSON object whose category array holds entries, each with a sub_category array.
     * Every sub-category preview becomes one FrameOverlay, and all are flattened into a single
     * list with category boundaries lost.
     */
    public static ArrayList<BlendOption> loadFrameCategories(Activity ct) {
        ArrayList<BlendOption> categories = new ArrayList<BlendOption>();

        try {
            JSONObject jo = new JSONObject(AppUtils.readAssetFile(ct, "frames.txt"));
            // optJSONArray returns null when the key is absent. The resulting NullPointerException
            // is caught below, giving an empty list.
            JSONArray categoryArray = jo.optJSONArray("category");
            for (int i =0 ;i < categoryArray.length(); i++) {
                JSONObject o = categoryArray.getJSONObject(i);
                // getString throws when name or preview is missing, which ends the whole parse at
                // this category.
                o.getString("name");
                o.getString("preview");
                JSONArray subCategories = o.optJSONArray("sub_category");
                String imgPreview;
                for (int j =0; j < subCategories.length(); j++) {
                    o = subCategories.getJSONObject(j);
                    imgPreview = o.getString("preview");
                    categories.add(new FrameOverlay(imgPreview));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return categories;
    }

    /**
     * The bound is inclusive, so this creates 21 overlays named "0" through "20".
     */
    public static List buildFrameIndexList(int texLimit) {
        List list = new ArrayList();
        for (int i = 0; i <= 20; i++) {
            list.add(new FrameOverlay("" + i));
        }
        return list;
    }

    /**
     * The trailing numbers 1, 2, 5, 3 do not follow list order, so a list position and that number
     * are not interchangeable.
     */
    public static List buildMenuList(Resources r) {
        List ops = new ArrayList();
        ops.add(new BadgeItem(r.getString(R.string.editor_common_effect),
                "thumbs/menus/menu_effect.png", null, 1));
        ops.add(new BadgeItem(r.getString(R.string.editor_common_frame),
                "thumbs/menus/menu_frame.png", null, 2));
        ops.add(new BadgeItem(r.getString(R.string.editor_common_text),
                "thumbs/menus/menu_text.png", null, 5));
        ops.add(new BadgeItem(r.getString(R.string.editor_common_reso),
                "thumbs/menus/menu_reso.png", null, 3));
        return ops;
    }

    /**
     * Twenty patterns numbered 1 to 20, all bound to the same texture unit.
     */
    public static List buildPatternList(int textureUnit) {
        List list = new ArrayList();
        for (int i = 1; i <= 20; i++) {
            list.add(new PatternItem(i, textureUnit));
        }
        return list;
    }

    /**
     * Nine ratios expressed as width over height, the same sense fitPreviewLayout compares
     * against. Landscape and square come first (1:1 to 2:1), then portrait (3:4 to 1:2).
     */
    public static List buildAspectRatioList() {
        List list = new ArrayList();
        list.add(new ResolutionItem("11.png", 1/1f));
        // 4:3 and 5:3 are written as rounded decimals rather than exact fractions.
        list.add(new ResolutionItem("43.png", 1.333333f));
        list.add(new ResolutionItem("32.png", 3/2f));
        list.add(new ResolutionItem("53.png", 1.666667f));
        list.add(new ResolutionItem("21.png", 2/1f));
        list.add(new ResolutionItem("34.png", 3/4f));
        list.add(new ResolutionItem("23.png", 2/3f));
        list.add(new ResolutionItem("35.png", 3/5f));
        list.add(new ResolutionItem("12.png", 1/2f));
        return list;
    }

    /**
     * One ShapeOverlay per number 1 to size, all sharing the template ids, texture limit and flip
     * flag. A size of 0 or less gives an empty list.
     */
    public static List buildTemplateList(String tmplId, String nameTmplId, int size, int texLimit, boolean vflip) {
        List list = new ArrayList();
        for (int i = 1; i <= size; i++) {
            list.add(new ShapeOverlay(tmplId, nameTmplId, i, texLimit, vflip));
        }
        return list;
    }

}
