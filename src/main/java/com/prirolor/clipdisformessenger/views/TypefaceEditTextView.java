/*
 * An EditText whose typeface comes from an asset path given in the typefaceAsset attribute of the
 * TypefaceTextView styleable. It also always turns on anti-aliased and subpixel text. Loaded
 * typefaces are kept in a static map keyed by asset path and shared by every instance, so each
 * font file is read only once per process.
 */
package com.prirolor.clipdisformessenger.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import com.prirolor.clipdisformessenger.R;
import com.prirolor.core.exceptions.FontNotFoundException;

import java.util.HashMap;
import java.util.Map;

public class TypefaceEditTextView extends EditText {
	
	/**
	 * Shared by all instances; entries are never removed.
	 */
	private static Map<String, Typeface> mTypefaces = new HashMap<String, Typeface>();


	/**
	 * Construction needs an AttributeSet, because the font comes from XML attributes.
	 */
	public TypefaceEditTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TypefaceEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray attributeArray = context.obtainStyledAttributes(
				attrs, R.styleable.TypefaceTextView);

		Log.d("TYPE","Tipe 1");
		if (attributeArray != null) {
			// index of the typeface attribute
			String typefaceAssetPath = attributeArray.getString(R.styleable.TypefaceTextView_typefaceAsset);
			Log.d("TYPE","Tipe 2");
			// Without the attribute, the default typeface is kept.
			if (typefaceAssetPath != null) {
				Log.d("TYPE","Tipe 3");
				
				Typeface typeface;
				
				if (mTypefaces.containsKey(typefaceAssetPath)) {
					typeface = mTypefaces.get(typefaceAssetPath);
					Log.d("TYPE","Tipe 5");
				} else {
					try {
						Log.d("TYPE","Tipe on!!");
						AssetManager assets = context.getAssets();
						typeface = Typeface.createFromAsset(assets, typefaceAssetPath);
						
						mTypefaces.put(typefaceAssetPath, typeface);
					} catch (Exception e) {
						Log.d("TYPE","Tipe 6");
						// A failed load throws FontNotFoundException, so inflating a layout with a
						// bad font path fails instead of falling back to the default.
						throw new FontNotFoundException(e);
					}
				}
				
				Log.d("TYPE","Tipe 7");
				setTypeface(typeface);
			}

			attributeArray.recycle();
		}

		ensureQuality();
	}
	
	private void ensureQuality() {
		// OR-ing the flags in keeps any paint flags already set.
		final int FLAGS = Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
		int flags = this.getPaintFlags();
		flags |= FLAGS;
		this.setPaintFlags(flags);
	}

	
}
