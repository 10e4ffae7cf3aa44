// Stand-in for the 3-D face SDK com.aiwks.aw3d.Aw3dApi (not served): only the calls the face
// swap, sticker and animal-face code make. A plain stand-in: AW3DFitting does no 3-D model fit,
// it takes the head angles from the 2-D landmark cloud (the line through its leftmost and
// rightmost points gives the roll, the off-centre of its mean gives yaw and pitch). Angles are in
// radians.
package com.aiwks.aw3d;

public class Aw3dApi {
    private static final int LANDMARKS = 95;
    private static float roll;
    private static float pitch;
    private static float yaw;

    public static synchronized void AW3DInit() {
        roll = pitch = yaw = 0f;
    }

    public static synchronized void AW3DDestroy() {
        roll = pitch = yaw = 0f;
    }

    /** Fits the head to the interleaved x,y landmarks of an image of {@code width} x {@code height}. */
    public static synchronized void AW3DFitting(int width, int height, float[] points) {
        roll = pitch = yaw = 0f;
        if (points == null) {
            return;
        }
        int n = Math.min(LANDMARKS, points.length / 2);
        int left = -1, right = -1, top = -1, bottom = -1, count = 0;
        float sumX = 0, sumY = 0;
        for (int i = 0; i < n; i++) {
            float x = points[2 * i], y = points[2 * i + 1];
            if (x == 0 && y == 0) {
                continue;
            }
            count++;
            sumX += x;
            sumY += y;
            if (left < 0 || x < points[2 * left]) left = i;
            if (right < 0 || x > points[2 * right]) right = i;
            if (top < 0 || y < points[2 * top + 1]) top = i;
            if (bottom < 0 || y > points[2 * bottom + 1]) bottom = i;
        }
        if (count < 2) {
            return;
        }
        float lx = points[2 * left], ly = points[2 * left + 1];
        float rx = points[2 * right], ry = points[2 * right + 1];
        roll = (float) Math.atan2(ry - ly, rx - lx);
        float halfW = (rx - lx) / 2f;
        float halfH = (points[2 * bottom + 1] - points[2 * top + 1]) / 2f;
        if (halfW > 0) {
            float off = (sumX / count - (lx + rx) / 2f) / halfW;
            yaw = (float) Math.asin(Math.max(-1f, Math.min(1f, off)));
        }
        if (halfH > 0) {
            float off = (sumY / count - (points[2 * top + 1] + points[2 * bottom + 1]) / 2f) / halfH;
            pitch = (float) Math.asin(Math.max(-1f, Math.min(1f, off)));
        }
    }

    public static synchronized float AW3DRoll() {
        return roll;
    }

    public static synchronized float AW3DPitch() {
        return pitch;
    }

    public static synchronized float AW3DYaw() {
        return yaw;
    }
}
