/*
 * Tests that HDRExpEngine and NightShotExpEngine compute their result from the luma histogram of a
 * preview frame. Each case feeds the histogram with hdrHist or nightHist, starts a capture from a
 * base exposure time, sensitivity and floor, then processes and reads the result. In process, the
 * first argument picks the brighter (1) or darker (-1) side. NightShotExpEngine takes its EV from
 * the ev_table of the ISO entry in its EvSettings.
 */
package com.syronix.android.hdr;

import static org.junit.Assert.assertEquals;

import android.util.Range;

import com.syronix.android.lowlight.EvSettings;
import com.syronix.android.lowlight.NightShotExpEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The HDR and night-shot exposure engines compute their bracket from a preview frame. */
@RunWith(RobolectricTestRunner.class)
public class ExposureEnginesTest {

    /** An 8 x 8 NV21 frame whose first {@code count} luma bytes are {@code hi}, the rest {@code y}. */
    private static byte[] frame(int y, int hi, int count) {
        // 8 x 8 x 3 / 2 = 96 bytes: 64 luma bytes, then 32 chroma bytes at 128, so the chroma is
        // neutral.
        byte[] nv21 = new byte[8 * 8 * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            nv21[i] = (byte) (i < 64 ? (i < count ? hi : y) : 128);
        }
        return nv21;
    }

    @Test
    public void hdrBracketsFromPreviewLuma() {
        HDRExpEngine engine = new HDRExpEngine();
        engine.setAECompensationRange(new Range<>(-12, 12));
        // Created after the compensation range is set, so the EV result is bounded to -12..12.
        engine.createExposureCaculator(false);

        // dark scene (mean luma 40): brightest step, exposure time x4 (the brighten cap)
        engine.hdrHist(frame(40, 40, 0), 8, 8);
        // The base is exposure time 10,000,000, sensitivity 400 and floor 100.
        engine.startCapture(10_000_000L, 400, 100, true);
        engine.process(1, true);
        // 12 is the top of the range set above; the time is capped at four times the base
        // (10,000,000 x 4 = 40,000,000) while sensitivity stays at 400.
        assertEquals(12, engine.getResultEV());
        assertEquals(40_000_000L, engine.getResultExpTime());
        assertEquals(400, engine.getResultSensitity());

        // 5 of 64 pixels blown out (over 6%): darker step -1 - 4, sensitivity down to its floor
        engine.hdrHist(frame(120, 255, 5), 8, 8);
        engine.startCapture(10_000_000L, 400, 100, true);
        engine.process(-1, true);
        assertEquals(-5, engine.getResultEV());
        assertEquals(100, engine.getResultSensitity());
        // times = 1 + 2 ln(5/64 x 1000) = 1 + 2 ln 78.125, about 9.717. The base product
        // 10,000,000 x 400 is divided by times and the floor 100, so the time is about 4,116,658.
        double times = 1 + 2 * Math.log(5 / 64.0 * 1000);
        assertEquals((long) (10_000_000.0 * 400 / (times * 100)), engine.getResultExpTime());
    }

    @Test
    public void nightShotTakesEvFromIsoTable() {
        EvSettings.IsoBean iso = new EvSettings.IsoBean();
        iso.value = "800";
        iso.ev_table = "-2,-1,0,1,2";
        iso.lowlightPercent = "0.5";
        iso.lowLightMeanY = "50";
        iso.hightlightPercent = "0.1";
        iso.highLightMeanY = "200";
        EvSettings settings = new EvSettings();
        settings.setIsoBeanList(Collections.singletonList(iso));
        NightShotExpEngine engine = new NightShotExpEngine();
        engine.setEvSettings(settings);

        // dark frame: darker than the ISO entry's limits -> the larger positive step
        engine.nightHist(frame(30, 30, 0), 8, 8);
        engine.startCapture(10_000_000L, 400, 100, null);
        // processEv returns true when it has produced a result.
        assertEquals(true, engine.processEv(1.0));
        // Mean luma 30 is below lowLightMeanY 50, so the EV is the largest table entry, 2.
        assertEquals(2, engine.getResultEV());

        // mid-grey frame: within the limits -> the smaller positive step
        engine.nightHist(frame(120, 120, 0), 8, 8);
        engine.startCapture(10_000_000L, 400, 100, null);
        engine.processEv(1.0);
        // Mean luma 120 lies between 50 and 200, so the EV is the smaller positive entry, 1.
        assertEquals(1, engine.getResultEV());
    }
}
