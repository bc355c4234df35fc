package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.graphics.drawable.AnimatedStateListDrawableCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

/**
 * Chooses how to inflate by kind: 0 uses the class attribute, 1 an AnimatedStateListDrawableCompat,
 * 2 an AnimatedVectorDrawableCompat, and any other value a VectorDrawableCompat. Every failure
 * returns null instead of throwing.
 */
public final class DrawableInflater {
    public final int kind;

    public DrawableInflater(int kind) {
        this.kind = kind;
    }

    public final Drawable inflate(Context context, XmlResourceParser xmlResourceParser, AttributeSet attributeSet, Resources.Theme theme) {
        switch (this.kind) {
            case 0:
                String classAttr = attributeSet.getClassAttribute();
                // With no class attribute, kind 0 returns null.
                if (classAttr != null) {
                    try {
                        // The class must load through this class's loader, be a Drawable subclass
                        // and have an accessible no-argument constructor. Anything else ends in
                        // the catch and returns null.
                        Class asSubclass = DrawableInflater.class.getClassLoader().loadClass(classAttr).asSubclass(Drawable.class);
                        Drawable drawable2 = (Drawable) asSubclass.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                        // The theme is applied only from API 21. Older levels inflate without it.
                        if (Build.VERSION.SDK_INT >= 21) {
                            DrawableCompat.inflate(drawable2, context.getResources(), xmlResourceParser, attributeSet, theme);
                        } else {
                            drawable2.inflate(context.getResources(), xmlResourceParser, attributeSet);
                        }
                        return drawable2;
                    } catch (Exception e2) {
                    }
                }
                return null;
            case 1:
                try {
                    return AnimatedStateListDrawableCompat.createFromXmlInner(context, context.getResources(), xmlResourceParser, attributeSet, theme);
                } catch (Exception e3) {
                    return null;
                }
            case 2:
                try {
                    Resources resources = context.getResources();
                    return AnimatedVectorDrawableCompat.createFromXmlInner(context, resources, xmlResourceParser, attributeSet, theme);
                } catch (Exception e4) {
                    return null;
                }
            default:
                try {
                    Resources resources = context.getResources();
                    return VectorDrawableCompat.createFromXmlInner(resources, xmlResourceParser, attributeSet, theme);
                } catch (Exception e5) {
                    return null;
                }
        }
    }
}
