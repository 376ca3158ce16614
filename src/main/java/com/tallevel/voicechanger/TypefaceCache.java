/*
 * Loads fonts from assets once per path and reuses them; a failed load returns null and isn't
 * cached, so the next call tries again.
 */
package com.tallevel.voicechanger;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {
	private static HashMap<String,Typeface> typefaceCache = new HashMap<>();

	public static Typeface loadTypeface(String filePath, Context ctx){
		Typeface tf = typefaceCache.get(filePath);
		if(tf == null){
			try{
				tf = Typeface.createFromAsset(ctx.getAssets(), filePath);
			}catch(Exception e){
				return null;
			}
			typefaceCache.put(filePath, tf);
		}
		return tf;
	}
}
