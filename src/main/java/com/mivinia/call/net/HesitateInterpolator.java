/*
 * Ease-in-out curve made of square-root halves mirrored around 0.5: steep at both ends and flatter
 * through the middle.
 */
package com.mivinia.call.net;

import android.view.animation.Interpolator;

class HesitateInterpolator implements Interpolator {

	private static double POW = 0.5;// pow 次方

	@Override
	public float getInterpolation(float input) {
		float output = 0;
		if (input < 0.5) {
			output = (float) Math.pow(input * 2, POW) * 0.5f;
		} else {
			output = (float) Math.pow((1 - input) * 2, POW) * -0.5f + 1;
		}
		return output;
	}
}
