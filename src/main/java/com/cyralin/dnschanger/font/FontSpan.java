package com.cyralin.dnschanger.font;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.f.g;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class FontSpan extends MetricAffectingSpan {

	private static g<String, Typeface> typefaceCache = new g<>(12);
	private Typeface typeface;

	public FontSpan(Context context, String typefaceName) {
		typeface = typefaceCache.a(typefaceName);

		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), String.format("fonts/%s", typefaceName));
			typefaceCache.a(typefaceName, typeface);
		}
	}

	@Override
	public void updateMeasureState(TextPaint p) {
		p.setTypeface(typeface);
		p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setTypeface(typeface);
		tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}
}
