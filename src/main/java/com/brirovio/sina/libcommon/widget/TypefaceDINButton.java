package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.brirovio.sina.libcommon.utils.ContextUtil;

public class TypefaceDINButton extends AppCompatButton {

	public TypefaceDINButton(Context context) {
		this(context, null);
	}
	
	public TypefaceDINButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TypefaceDINButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The typeface is a shared static from ContextUtil. If it is still null, the button keeps
		// the default face.
		setTypeface(ContextUtil.dincondensedboldTypeface);
	}

	public class CustomTypefaceSpan extends TypefaceSpan {
		private Typeface typeface;

		private void applyTypeface(Paint p, Typeface tf) {
			if (tf == null) {
				return;
			}
			Typeface old = p.getTypeface();
			int oldStyle = old == null ? 0 : old.getStyle();
			// This gives the style bits the paint wants but the new face lacks. For example, bold
			// requested on a regular face is then simulated.
			int fake = oldStyle & ~tf.getStyle();

			if ((fake & Typeface.BOLD) != 0) {
				p.setFakeBoldText(true);
			}

			if ((fake & Typeface.ITALIC) != 0) {
				// A skew of -0.25 stands in for italic when the face has no italic of its own.
				p.setTextSkewX(-0.25f);
			}

			p.setTypeface(tf);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			applyTypeface(ds, typeface);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void updateMeasureState(TextPaint paint) {
			applyTypeface(paint, typeface);
		}

		/**
		 * Creates a new instance of {@link CustomTypefaceSpan}.
		 */
		protected CustomTypefaceSpan() {
			// No family name is given. The typeface is the shared face from ContextUtil; if it is
			// still null, applyTypeface leaves the paint as it is.
			super((String) null);
			typeface = ContextUtil.dincondensedboldTypeface;
		}
	}

}
