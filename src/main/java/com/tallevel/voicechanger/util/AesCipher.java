/*
 * Encrypts and decrypts strings with AES using a 16-character key. The key is a caller seed
 * followed by device material, namely the Android ID and the app's signing certificate, which is
 * cached on first use. Output is Base64 without line wraps. decrypt reverses encrypt only with the
 * same seed, the same seedType and the same device material.
 */
package com.tallevel.voicechanger.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher 
{
	/**
	 * Computed once per process from the first context passed in; afterwards both strings are at
	 * least 16 characters long.
	 */
	private static String cachedKeyMaterial, cachedSignatureMaterial;
	
	/**
	 * Generates the key.
	 * @param context The application context.
	 * @param seed Seed to generate the key.
	 * @param seedType Type of seed; if 1 the device id and the signature are appended to the seed, otherwise only the signature.
	 * @return The key.
	 */
	private static byte[] buildKeyBytes(Context context, String seed, int seedType)
	{
		if (seed == null)
		{
			seed = "";
		}
		
		if ( (cachedKeyMaterial == null) || (cachedSignatureMaterial == null) )
		{ 
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	        
			String signature = "nosig";
			try
	        {
	        	Signature[] sigs = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
	        	// Any other signature count, or a failed lookup, leaves the literal "nosig".
	        	if (sigs.length == 1)
	        	{
	        		signature = sigs[0].toCharsString();
	        	}
	        }
	        catch (Exception e)
	        {
	            
	        }
	        
	        
	        cachedKeyMaterial = ( (androidId != null) ? androidId : "noid") + signature;
	        cachedSignatureMaterial = signature;
	        
	        // Pads by appending the current length, e.g. "nosig" becomes "nosig56789101214", so
	        // substring(0, 16) below cannot run short.
	        while(cachedKeyMaterial.length() < 16)
	        {
	        	cachedKeyMaterial = cachedKeyMaterial + String.valueOf(cachedKeyMaterial.length());
	        }
	        
	        while(cachedSignatureMaterial.length() < 16)
	        {
	        	cachedSignatureMaterial = cachedSignatureMaterial + String.valueOf(cachedSignatureMaterial.length());
	        }
		}
		
		// A seed of 16 or more characters forms the whole key and the device material is ignored.
		// The key is 16 bytes only when those characters each encode to one byte in the default
		// charset; otherwise its length changes and cipher init may reject it.
		return (seed + ( (seedType == 1) ? cachedKeyMaterial : cachedSignatureMaterial)).substring(0, 16).getBytes();
	}
	
	@SuppressLint("TrulyRandom")
	public static String encrypt(Context context, String str, String seed, int seedType) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException 
	{
		SecretKeySpec sKey = new SecretKeySpec(buildKeyBytes(context, seed, seedType), "AES");  
		Cipher c = Cipher.getInstance("AES");  
		c.init(Cipher.ENCRYPT_MODE, sKey);  
		return Base64.encodeToString(c.doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);
	}
	
	public static String decrypt(Context context,String str, String seed, int seedType) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException 
	{
		SecretKeySpec sKey = new SecretKeySpec(buildKeyBytes(context, seed, seedType), "AES");  
		Cipher c = Cipher.getInstance("AES");
		c.init(Cipher.DECRYPT_MODE, sKey);
		return new String(c.doFinal(Base64.decode(str.getBytes("UTF-8"), Base64.NO_WRAP)), "UTF-8");  
	}
}
