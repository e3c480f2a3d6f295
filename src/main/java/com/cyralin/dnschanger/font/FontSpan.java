/*
 * Applies a typeface loaded from assets/fonts to spanned text, setting it on the paint for both
 * measuring and drawing and turning on subpixel text positioning. Typefaces are kept by file name
 * in a shared LRU cache of 12 entries, so spans using the same font share one Typeface instead of
 * reloading the asset.
 */
package com.cyralin.dnschanger.font;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class FontSpan extends MetricAffectingSpan {

	private static LruCache<String, Typeface> typefaceCache = new LruCache<>(12);
	private Typeface typeface;

	public FontSpan(Context context, String typefaceName) {
		typeface = typefaceCache.get(typefaceName);

		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), String.format("fonts/%s", typefaceName));
			typefaceCache.put(typefaceName, typeface);
		}
	}

	@Override
	public void updateMeasureState(TextPaint p) {
		p.setTypeface(typeface);
		// Setting the same typeface and flag in both callbacks keeps the measured width consistent
		// with the drawn glyphs.
		p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setTypeface(typeface);
		tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}
}
