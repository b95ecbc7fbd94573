/*
 * Builds Typefaces through the android.graphics.fonts API, from font resources (i),
 * content-provider files (j) or a single resource (l); k and r always throw. i and j load every
 * font they can into one FontFamily, skipping entries that fail with IOException, then pick the
 * member whose style best fits the requested style bits via selectFont and styleDistance. That
 * member's style is set on a Typeface.CustomFallbackBuilder. An empty family or any other
 * exception yields null instead of a thrown error.
 */
package app.font;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import app.fontinfo.FontInfo;
import app.fontres.FontFamilyFilesEntry;
import app.fontres.FontFileEntry;

import java.io.IOException;
import java.io.InputStream;

public final class ApiFontProvider extends android.support.v4.media.session.a_2 {
    /**
     * Lower is closer: each full 100 of weight difference adds 1 (integer division) and a slant
     * mismatch adds 2. For a 700 upright target, a 400 italic sample scores 3 + 2 = 5 and a 700
     * italic sample scores 0 + 2 = 2.
     */
    public static int styleDistance(FontStyle target, FontStyle sample) {
        int assumedTtcWeight = Math.abs(target.getWeight() - sample.getWeight()) / 100;
        int assumedTtcSlant = target.getSlant() == sample.getSlant() ? 0 : 2;
        return assumedTtcWeight + assumedTtcSlant;
    }

    public static Font selectFont(FontFamily family, int style) {
        // Bit 1 of style asks for weight 700 instead of 400 and bit 2 for italic, so style 3
        // targets 700 italic.
        FontStyle target = new FontStyle(((style & 1) != 0 ? 700 : 400), (style & 2) != 0 ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT);
        Font font = family.getFont(0);
        int bestScore = styleDistance(target, font.getStyle());
        // Starts from font 0 and replaces it only on a strictly lower score, so among equal scores
        // the earliest font wins; a built family always holds at least one font, so getFont(0)
        // exists.
        for (int i = 1; i < family.getSize(); ++i) {
            Font candidate = family.getFont(i);
            int candidateScore = styleDistance(target, candidate.getStyle());
            if (candidateScore < bestScore) {
                bestScore = candidateScore;
                font = candidate;
            }
        }
        return font;
    }

    @Override
    public final Typeface i(Context context, FontFamilyFilesEntry family, Resources resources, int style) {
        try {
            FontFamily.Builder familyBuilder = null;
            for (FontFileEntry fontInfo : family.entries) {
                try {
                    Font font = new Font.Builder(resources, fontInfo.resourceId)
                            .setWeight(fontInfo.weight)
                            .setSlant(fontInfo.italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(fontInfo.ttcIndex)
                            .setFontVariationSettings(fontInfo.variationSettings)
                            .build();
                    // The first successfully built font seeds the builder, because
                    // FontFamily.Builder takes a font in its constructor.
                    if (familyBuilder == null) {
                        familyBuilder = new FontFamily.Builder(font);
                    } else {
                        // addFont throws IllegalArgumentException for a second font with an
                        // already added style; the inner catch only covers IOException, so the
                        // outer catch returns null for the whole family.
                        familyBuilder.addFont(font);
                    }
                } catch (IOException e) {
                    // Continue
                }
            }
            // Still null when there were no entries or every one failed with IOException.
            if (familyBuilder == null) {
                return null;
            }
            final FontFamily fontFamily = familyBuilder.build();
            final Font bestFont = selectFont(fontFamily, style);
            return new Typeface.CustomFallbackBuilder(fontFamily)
                    .setStyle(bestFont.getStyle())
                    .build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final Typeface j(Context context, FontInfo[] fonts, int style) {
        final ContentResolver resolver = context.getContentResolver();
        try {
            FontFamily.Builder familyBuilder = null;
            for (FontInfo font : fonts) {
                // try-with-resources closes the descriptor once the Font is built; a null
                // descriptor skips the entry.
                try (ParcelFileDescriptor fd = resolver.openFileDescriptor(font.uri, "r", null)) {
                    if (fd == null) {
                        continue;
                    }
                    Font f = new Font.Builder(fd)
                            .setWeight(font.weight)
                            .setSlant(font.italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(font.ttcIndex)
                            .build();
                    if (familyBuilder == null) {
                        familyBuilder = new FontFamily.Builder(f);
                    } else {
                        familyBuilder.addFont(f);
                    }
                } catch (IOException e) {
                    // Continue
                }
            }
            if (familyBuilder == null) {
                return null;
            }
            final FontFamily family = familyBuilder.build();
            final Font bestFont = selectFont(family, style);
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(bestFont.getStyle())
                    .build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final Typeface k(Context context, InputStream is) {
        // Always throws, so this provider only serves the resource- and descriptor-based paths.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public final Typeface l(Context context, Resources res, int id, String path, int style) {
        try {
            final Font font = new Font.Builder(res, id).build();
            final FontFamily family = new FontFamily.Builder(font).build();
            final FontStyle bestStyle = font.getStyle();
            return new Typeface.CustomFallbackBuilder(family).setStyle(bestStyle).build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final FontInfo r(FontInfo[] fonts, int style) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }
}
