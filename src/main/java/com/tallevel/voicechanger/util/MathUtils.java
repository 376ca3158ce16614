/*
 * Linearly rescales x between ranges without clamping, e.g. map(5, 0, 10, 0, 100) is 50.
 */
package com.tallevel.voicechanger.util;

public class MathUtils 
{
	public static float map(float x, float in_min, float in_max, float out_min, float out_max)
	{
		return out_min + (out_max - out_min) * ((x - in_min) / (in_max - in_min));
	}
}
