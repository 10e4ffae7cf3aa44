/*
 * Computes a new exposure time, sensor sensitivity and digital gain for a low-light capture from
 * the current settings and luminance histogram statistics. setPara loads limits and tuning
 * constants from NightShotConfig and stores the current exposure and statistics in fields of the
 * base class. process then chooses a path by the sign of adjEV: darkening when negative,
 * brightening when positive, and an optional normal-exposure adjustment when zero. The chosen path
 * writes the result_ fields and returns whether new settings were produced. Detected faces change
 * some factors, so setPara and setFace must both be called before process.
 */
package com.syronix.android.lowlight.strategy;

import android.util.Log;

import com.syronix.android.lowlight.NightShotConfig;

public class ExposureCaculator extends IExposureCaculator{
	public static final String TAG = "ExpCac";

	@Override
	public void setPara(long expTime,int sensitity,int dGain,
			double currentLowlightPercent,double histLowLightMeanY,
			double currentHightlightPercent,double currentHistHighLightMeanY,
			double currentMeanHistY,
			double currentHightlight255Percent,double currentHightlightpure255Percent){
		// Limits and tuning values are copied from NightShotConfig's static fields on every call,
		// so a change to that config only takes effect at the next setPara.
		maxExpTime = NightShotConfig.maxExp;
		minExpTime = NightShotConfig.minExp;
		maxSensitity = NightShotConfig.maxSensitity;
		minSensitity = NightShotConfig.minSensitity;
		maxDGain = NightShotConfig.maxDgain;
		minDGain = NightShotConfig.minDgain;
		
		Ytarget = NightShotConfig.Ytarget;
		
		lowLightMeanYthr = NightShotConfig.lowLightMeanYthr;
		lowLighYtarget = NightShotConfig.lowLighYtarget;
		
		highLightMeanYthr = NightShotConfig.highLightMeanYthr;
		highLighYtarget = NightShotConfig.highLighYtarget;
		
		Newpolicy = NightShotConfig.Newpolicy;
		HfpsBrightenTimes = NightShotConfig.HfpsBrightenTimes;
		LfpsBrightenTimes = NightShotConfig.LfpsBrightenTimes;
		minBrightenTimes = NightShotConfig.minBrightenTimes;
		brighten_rate = NightShotConfig.brighten_rate;
		darkenTimes = NightShotConfig.darkenTimes;
		darken_rate = NightShotConfig.darken_rate;
		ExpISO_ratio = NightShotConfig.ExpISO_ratio;
		darkenExpISO_ratio = NightShotConfig.darkenExpISO_ratio;
		darkenMinISO = NightShotConfig.darkenMinISO;
		dGainReduce = NightShotConfig.dGainReduce;
		Lfps_HightlightThr = NightShotConfig.Lfps_HightlightThr;
		Lfps_ExptimeThr = NightShotConfig.Lfps_ExptimeThr;
		balanceISPExp = NightShotConfig.balanceISPExp;
		balanceISOExp = NightShotConfig.balanceISOExp;
		lowlightAdaptiveExpThredhold = NightShotConfig.lowlightAdaptiveExpThredhold;
		lowlightAdaptiveExpTimes = NightShotConfig.lowlightAdaptiveExpTimes;
		normalExpFlag = NightShotConfig.normalExpFlag;
		dGainThr = NightShotConfig.dGainThr;
		sensitityThr = NightShotConfig.sensitityThr;
		ExpMultiple = NightShotConfig.ExpMultiple;
		ISOReduce = NightShotConfig.ISOReduce;
		
		this.expTime = expTime;
		this.sensitity = sensitity;
		this.dGain = dGain;
		this.currentLowlightPercent = currentLowlightPercent;
		this.currentHistLowLightMeanY = histLowLightMeanY;
		this.currentHightlightPercent = currentHightlightPercent;
		this.currentHistHighLightMeanY = currentHistHighLightMeanY;
		this.currentMeanHistY = currentMeanHistY;
		this.currentHightlight255Percent = currentHightlight255Percent;
		this.currentHightlightpure255Percent = currentHightlightpure255Percent;
		Log.w(TAG, "setPara Newpolicy = " + Newpolicy + " currentHistHighLightMeanY = "+currentHistHighLightMeanY 
				+ " currentHistLowLightMeanY = "+ currentHistLowLightMeanY + " currentMeanHistY = " + currentMeanHistY);
	}

	@Override
	public boolean process(double adjEV, boolean useHistLowLight) {
		boolean ret = false;
		double brightenTimes = 1.0;
		double darkenTimes = 1.0;
		Log.w(TAG, "expTime =" +expTime +" sensitity =" +sensitity+" dGain =" +dGain);
		Log.e(TAG, "currentHistHighLightMeanY = " + this.currentHistHighLightMeanY + " currentHistLowLightMeanY = " + this.currentHistLowLightMeanY
				+ " currentMeanHistY = " + this.currentMeanHistY);
		// Reset so that paths which never set a factor report 0 rather than the factor from the
		// previous call.
		result_Times = 0.0;
		if(adjEV<0) {//over exposure
			if(this.currentHistHighLightMeanY == 0.0) {
				// With no highlight statistic, exposure and ISO are kept and only the gain is
				// capped; ret stays false, so the final clamp below is skipped.
				result_ExpTime = this.expTime;
				result_Sensitity = this.sensitity;
				result_DGain = Math.min(this.maxDGain, this.dGain);
			}else {
				double darkenTimes1,darkenTimes2,darkenTimes3;
				darkenTimes1 = darkenTimes2 = darkenTimes3 = 0.0;
				// Ratio of the measured highlight mean to its target; for example, a mean of 230
				// against a target of 115 gives 2, which acts as a floor on the darkening factor
				// below.
				double y = this.currentHistHighLightMeanY / this.highLighYtarget;

				long expTime = this.expTime;
				int sensitity = this.sensitity;
				if(this.Newpolicy == true) {
					// Grows from 0 as the highlight mean rises from the threshold toward 255; with
					// a threshold of 200, a mean of 227.5 and darken_rate 1 it gives 0.5.
					if(this.currentHistHighLightMeanY > this.highLightMeanYthr) 
						darkenTimes1 = 0 + Math.pow((this.currentHistHighLightMeanY-this.highLightMeanYthr) / (255-this.highLightMeanYthr),this.darken_rate);
					// Extra darkening when at least half the frame is low light and more than half
					// of the clipped highlight pixels are fully saturated.
					if(this.currentLowlightPercent >= 0.5 && this.currentHightlight255Percent > 0.015 && (this.currentHightlightpure255Percent/this.currentHightlight255Percent) > 0.5 ) {
						darkenTimes2 = 0 + Math.pow(this.currentLowlightPercent/0.5, 2.0) * ((this.currentHightlightpure255Percent/this.currentHightlight255Percent - 0.5) * 0.7);
						if(this.currentHightlight255Percent / this.currentHightlightPercent > 0.7 && this.currentHightlight255Percent > 0.05)
							darkenTimes2 += this.currentHightlight255Percent / this.currentHightlightPercent - 0.7;
					}
					//balance with face brightness
					if(this.mFace != null && this.mFace.length > 0 && this.currentHightlight255Percent > 0.03) {
						// When a face is present, an overall mean above Ytarget adds darkening in
						// proportion to how far it exceeds the target.
						if(this.currentMeanHistY >= Ytarget) {
							darkenTimes3 = 0 + Math.pow( (this.currentMeanHistY-Ytarget)/ Ytarget, 0.6) * 0.88;
							if(this.currentHightlight255Percent > 0 && this.currentHightlightpure255Percent/this.currentHightlight255Percent > 0.5) {
								darkenTimes3 += 0.7 * ( this.currentHightlightpure255Percent/this.currentHightlight255Percent - 0.5);
							}
						}
						
						// When fewer than 40% of the highlight pixels are clipped, the face term
						// is scaled by a value between 0.8 and 0.88.
						if(this.currentHightlight255Percent/this.currentHightlightPercent < 0.4 && this.currentHightlightPercent > this.highLightMeanYthr / 256.0) {
							darkenTimes3 *= 0.8 + this.currentHightlight255Percent * 0.2 / this.currentHightlightPercent;
						}
					}else if(this.currentLowlightPercent < 0.5){
						//low exposure correct
						if(this.currentHightlight255Percent > 0.02 && this.currentHightlightpure255Percent/this.currentHightlight255Percent > 0.5 
								&& this.currentHightlightpure255Percent/this.currentHightlight255Percent > 0.5) {
							darkenTimes3 = 0.7 * ( this.currentHightlightpure255Percent/this.currentHightlight255Percent - 0.5);
						}
					}

					Log.w(TAG, "currentMeanHistY =" + currentMeanHistY + ", Ytarget =" + Ytarget
							+ ", f2 =" + darkenTimes2 + ", f3 =" + darkenTimes3);
					// The local darkenTimes shadows the field; here the three terms are each added
					// to 1, multiplied together, and then scaled by the configured field value.
					darkenTimes = (1 + darkenTimes1) * (1 + darkenTimes2) * (1+darkenTimes3) * this.darkenTimes;
					// Gain is cut to minDGain just below, which already darkens by dGain/minDGain;
					// for example, with dGain 2 and minDGain 1 the exposure darkening is halved to
					// avoid counting that drop twice.
					if(this.balanceISPExp == true && this.dGain > this.minDGain ) {
						darkenTimes = darkenTimes *  this.minDGain / this.dGain;
					}
					
					this.result_DGain = Math.min(this.dGain, this.minDGain);
					result_Times = Math.max(darkenTimes, y);
					// The darkening is split between ISO and time by darkenExpISO_ratio; with ISO
					// 800, ExpISO_ratio 1, result_Times 4 and ratio 0.5, ISO becomes 800/4^0.5 =
					// 400 and time is halved.
					sensitity = (int)(sensitity / this.ExpISO_ratio / Math.pow(result_Times, 1 - this.darkenExpISO_ratio));
					result_Sensitity = sensitity;
					// If ISO falls below darkenMinISO, it is pinned there and exposure time takes
					// the rest; a computed 50 against a floor of 100 multiplies the time by a
					// further 50/100.
					if(result_Sensitity < this.darkenMinISO) {
						//change exposure time for dark
						result_Sensitity = this.darkenMinISO;
						result_ExpTime = (long)(expTime * this.ExpISO_ratio / result_Sensitity * sensitity / Math.pow(result_Times, this.darkenExpISO_ratio));
					}else if(result_Sensitity > this.maxSensitity) {
						result_Sensitity = this.maxSensitity;
						result_ExpTime = (long)(expTime * this.ExpISO_ratio / result_Sensitity * sensitity / Math.pow(result_Times, this.darkenExpISO_ratio));
					}else {
						result_ExpTime = (long)(expTime * this.ExpISO_ratio / Math.pow(result_Times, this.darkenExpISO_ratio));
						// Keeps the exposure product: time beyond maxExpTime is moved into ISO by
						// the ratio result_ExpTime/maxExpTime, and the time itself is clamped just
						// below.
						if(this.balanceISOExp == true) {
							if(result_ExpTime > this.maxExpTime) {
								result_Sensitity = (int)((double)result_Sensitity * result_ExpTime / this.maxExpTime);
							}else if(result_ExpTime < this.minExpTime) {
								result_Sensitity = (int)((double)result_Sensitity * result_ExpTime / this.minExpTime);
							}
						}
					}
					result_ExpTime = Math.max(this.minExpTime, result_ExpTime);
					result_ExpTime = Math.min(this.maxExpTime, result_ExpTime);
					// This path sets the ISO floor to darkenMinISO instead of minSensitity, and it
					// returns before the shared clamp at the end.
					result_Sensitity = Math.max(this.darkenMinISO, result_Sensitity);
					result_Sensitity = Math.min(this.maxSensitity, result_Sensitity);
					
					Log.e(TAG, " adjEV < 0 result_ExpTime =" + result_ExpTime +" result_Sensitity =" + result_Sensitity + " result_DGain =" + result_DGain + " ret = "+ ret);
					return true;
				}
				// Reached only when Newpolicy is false, so darkening leaves the settings unchanged
				// and returns false.
				result_ExpTime = this.expTime;
				result_Sensitity = this.sensitity;
				result_DGain = this.dGain;
			} 
		}else if(adjEV>0) {
			long expTime = 0;
			int sensitity = this.sensitity;
			
			double currentLowlightPercent = 0.0;		
			double currentLowlightMeanYTarget = this.lowLighYtarget;
			// The histogram low-light mean is compared with its own target; otherwise the overall
			// mean is compared with Ytarget, which can be lowered adaptively.
			if(useHistLowLight == true) {
				currentLowlightPercent = this.currentHistLowLightMeanY;
				currentLowlightMeanYTarget = lowLighYtarget;
			}else {
				currentLowlightPercent = this.currentMeanHistY;
				currentLowlightMeanYTarget = this.Ytarget;
				
				if(this.lowlightAdaptiveExpThredhold > 0 && this.currentHightlightPercent > this.lowlightAdaptiveExpThredhold && Ytarget > this.currentMeanHistY) {
					// Narrows the brightening when many pixels are highlights; with Ytarget 100,
					// mean 50 and lowlightAdaptiveExpTimes 2, the target is (1 + 0.5^2.2)·50 ≈
					// 60.9, so the scene is brightened about 1.22 times instead of 2.
					currentLowlightMeanYTarget = (1.0 + (this.lowlightAdaptiveExpTimes - 1.0) *Math.pow((Ytarget - currentLowlightPercent)/Ytarget, 2.2) ) * this.currentMeanHistY;
				}
				Log.e(TAG,"currentHightlightPercent = "+ this.currentHightlightPercent+" lowlightAdaptiveExpThredhold = " + this.lowlightAdaptiveExpThredhold +" lowlightAdaptiveExpTimes = " +this.lowlightAdaptiveExpTimes +" meanY = " + currentLowlightPercent + " targetY = " + currentLowlightMeanYTarget);
			}


			// A zero mean is excluded because it is the divisor for the starting factor.
			if(currentLowlightPercent < currentLowlightMeanYTarget && currentLowlightPercent != 0.0) {
				ret = true;
				brightenTimes = currentLowlightMeanYTarget / currentLowlightPercent;
				double f1,f2,f3,f4,f5;
				if(this.Newpolicy == true) {
					// Gain above maxDGain is moved into exposure time, since gain is capped to
					// maxDGain below; for example, dGain 4 with a cap of 2 doubles a 10 ms
					// exposure to 20 ms.
					if(this.balanceISPExp == true && this.dGain > this.maxDGain) {
						expTime = (long)((double)this.expTime * this.dGain / this.maxDGain);
					}else {
						expTime = this.expTime;
					}
					if(useHistLowLight == true) {
						// Above the time threshold, longer exposures, more highlights and brighter
						// highlight means all reduce brightening, scaled by LfpsBrightenTimes.
						// Below it, the formula is scaled by HfpsBrightenTimes and the overall
						// mean reduces it instead.
						if(expTime > this.Lfps_ExptimeThr) {
							f1 =  (double)(expTime - this.Lfps_ExptimeThr) / this.Lfps_ExptimeThr *0.1;
							f2 = Math.pow((this.lowLighYtarget - this.currentHistLowLightMeanY) / this.lowLighYtarget, this.brighten_rate)*0.5;
							// This reads the field (the low-light fraction), not the local of the
							// same name, which holds a mean.
							f3= Math.pow(this.currentLowlightPercent, this.brighten_rate) * 0.7;
							f4 = this.currentHightlightPercent / this.Lfps_HightlightThr * 0.5;
							f5 = 0;
							if(this.currentHistHighLightMeanY > this.highLightMeanYthr)
								f5 = (this.currentHistHighLightMeanY - this.highLightMeanYthr)/(255 - this.highLightMeanYthr) * 0.2;
	
							brightenTimes = (1- f1 + f2 + f3 - f4 - f5) * LfpsBrightenTimes;
						}else {
							f1 = (double) (this.Lfps_ExptimeThr - expTime)/this.Lfps_ExptimeThr * 0.1;
							f2 = Math.pow((this.lowLighYtarget - this.currentHistLowLightMeanY) / this.lowLighYtarget, this.brighten_rate) * 0.5;
							f3= Math.pow(this.currentLowlightPercent, this.brighten_rate) * 0.8;
							f4 = this.currentHightlightPercent / (5 * this.Lfps_HightlightThr) * 0.1;
							f5 = this.currentMeanHistY / this.Ytarget * 0.6;
							brightenTimes = (1 + f1 + f2 + f3 - f4 - f5) * HfpsBrightenTimes;
						}
						Log.e(TAG, "adjEV>0 y =" + brightenTimes + " f1 =" + f1 +" f2 =" + f2+" f3 =" + f3 + " f4 =" + f4 + " f5 =" + f5);
					}

					if(this.mFace != null && this.mFace.length > 0) {
						// With faces, only 80% of the brightening above 1 is applied; a factor of
						// 3 becomes 1 + 0.8·2 = 2.6.
						brightenTimes = 1+0.8*(Math.max(this.minBrightenTimes,brightenTimes)-1);
					}else {
						brightenTimes = Math.max(this.minBrightenTimes,brightenTimes);
					}
					result_Times = brightenTimes;
					
					// ISO is only divided by ExpISO_ratio, and all of the brightening goes into
					// exposure time.
					sensitity = (int)(sensitity / this.ExpISO_ratio);
					result_Sensitity = sensitity;
					// When ISO is pinned to a limit, the time is scaled by
					// sensitity/result_Sensitity so the total exposure is kept.
					if(result_Sensitity > this.maxSensitity) {
						result_Sensitity = this.maxSensitity;
						result_ExpTime = (long)(expTime * this.ExpISO_ratio / result_Sensitity * sensitity * brightenTimes);
					}else if(result_Sensitity < this.minSensitity) {
						result_Sensitity = this.minSensitity;
						result_ExpTime = (long)(expTime * this.ExpISO_ratio / result_Sensitity * sensitity * brightenTimes);
					}else {
						result_ExpTime = (long)(expTime * this.ExpISO_ratio * brightenTimes);
						if(this.balanceISOExp == true) {
							if(result_ExpTime > this.maxExpTime) {
								result_Sensitity = (int)((double)result_Sensitity * result_ExpTime / this.maxExpTime);
							}else if(result_ExpTime < this.minExpTime) {
								result_Sensitity = (int)((double)result_Sensitity * result_ExpTime / this.minExpTime);
							}
						}
					}
					result_ExpTime = Math.min(this.maxExpTime, result_ExpTime);
					result_ExpTime = Math.max(this.minExpTime, result_ExpTime);
					result_Sensitity = Math.min(this.maxSensitity, result_Sensitity);
					result_Sensitity = Math.max(this.minSensitity, result_Sensitity);
				}else {
					// Under the old policy, the plain target/mean ratio multiplies the exposure
					// time; the final clamp bounds it because ret is true.
					result_ExpTime = (long)(this.expTime * brightenTimes);
					result_Sensitity = this.sensitity;
				}

				this.result_DGain = Math.min(this.maxDGain, this.dGain);
			}else {
				result_ExpTime = this.expTime;
				result_Sensitity = this.sensitity;
				result_DGain = this.dGain;
			}
		}else {
			// At zero EV, a scene that needs high gain or ISO still gets longer exposure and lower
			// ISO when normalExpFlag is set.
			if(this.normalExpFlag == true && ( this.dGain > dGainThr || this.sensitity > sensitityThr)) {
				//dark but camera just need normal EV
				long expTime = this.expTime;
				// As in the brighten path, gain above the cap is moved into exposure time before
				// ExpMultiple is applied.
				if(this.dGain > this.maxDGain) {
					expTime = (long)((double)this.expTime * this.dGain / this.maxDGain);
				}else {
					expTime = this.expTime;
				}
				result_ExpTime = Math.min((long)(expTime * this.ExpMultiple), this.maxExpTime);
				result_Sensitity = Math.max(this.minSensitity, (int)(this.sensitity/ this.ISOReduce));
				result_DGain = Math.min(this.maxDGain, this.dGain);
				ret = true;
			}else {
					result_ExpTime = this.expTime;
					result_Sensitity = this.sensitity;
					result_DGain = this.dGain;
			}
		}

		// Only changed settings are clamped to the configured ranges; unchanged paths return the
		// inputs as they were passed in.
		if(ret == true) {
			result_ExpTime = Math.min(this.maxExpTime, result_ExpTime);
			result_ExpTime = Math.max(this.minExpTime, result_ExpTime);
			result_Sensitity = Math.min(this.maxSensitity, result_Sensitity);
			result_Sensitity = Math.max(this.minSensitity, result_Sensitity);
			result_DGain = Math.min(this.maxDGain, result_DGain);
			result_DGain = Math.max(this.minDGain, result_DGain);
		}

		Log.e(TAG, "result_ExpTime =" + result_ExpTime +" result_Sensitity =" + result_Sensitity + " result_DGain =" + result_DGain + " result_Times =" + result_Times + " ret = "+ ret);
		return ret;
	}

	

}
