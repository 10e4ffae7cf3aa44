/*
 * Holds one detected face: landmarks packed as x,y pairs in a flat array, a bounding rectangle,
 * and attribute and pose fields. The rectangle is computed from the landmarks when it is still
 * empty, and the PointF accessors convert to and from the packed layout.
 */
package com.syronix.android.util;

import android.graphics.PointF;
import android.graphics.Rect;

public class FaceInfo {

	public Rect faceRect = new Rect();
	/**
	 * Packed as x0,y0,x1,y1 and so on, with room for 100 points.
	 */
	public float[] points = new float[200];
	public float[] attrs_3D;
	public int id = 0;
	public float probMale = 0;
	public float probFemale = 0;
	public int age = 0;
	public int gender = 0;
	public int look = 0;
	public int smile = 0;
	public int glass = 0;
	public int pointsNum = 0;
	public int isHeadLR = -1;
	public int isHeadUD = -1;
	public int isMouthOpen = -1;
	public int isEyebrowUp = -1;
	public int isEyeBlink = -1;
	public int openMouth = -1;

	public FaceInfo() {
		attrs_3D = new float[6];
		isMouthOpen = -1;
		isEyebrowUp = -1;
		isEyeBlink = -1;
		openMouth = -1;
	}

	/**
	 * A zero-width rectangle triggers recomputation from points, and the result is cached in
	 * faceRect.
	 */
	public Rect getFaceRect() {
		if (faceRect.width() == 0)
			faceRect = getFaceRect(points);
		return faceRect;
	}

	/**
	 * Reads pointsNum pairs, but setPointsArray does not update pointsNum, so it must be set
	 * separately.
	 */
	public PointF[] getPointsArray() {
		PointF[] pointsArray = new PointF[pointsNum];
		for (int i = 0; i < pointsNum; i++) {
			pointsArray[i] = new PointF();
			pointsArray[i].x = points[2 * i];
			pointsArray[i].y = points[2 * i + 1];
		}
		return pointsArray;
	}

	public void setPointsArray(PointF[] pointsArray) {
		if (pointsArray == null || pointsArray.length <= 0) {
			return;
		}
		for (int i = 0; i < pointsArray.length; i++) {
			points[2 * i] = pointsArray[i].x;
			points[2 * i + 1] = pointsArray[i].y;
		}
	}

	/**
	 * Takes the min and max of the first 95 pairs, truncated to int; for example, (10,20) and
	 * (30,5) give left 10, top 5, right 30 and bottom 20.
	 */
	public Rect getFaceRect(float[] points) {
		Rect r = new Rect();
		float top = 0, bottom = 0, left = 0, right = 0;
		for (int i = 0; i < 95; i++) {

			if (left == 0 || left > points[2 * i])
				left = points[2 * i];

			if (top == 0 || top > points[2 * i + 1])
				top = points[2 * i + 1];

			if (right == 0 || right < points[2 * i])
				right = points[2 * i];

			if (bottom == 0 || bottom < points[2 * i + 1])
				bottom = points[2 * i + 1];
		}
		r.top = (int) top;
		r.bottom = (int) bottom;
		r.left = (int) left;
		r.right = (int) right;
		return r;
	}

}
