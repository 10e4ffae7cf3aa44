package com.syronix.android.facedetect;

public final class R {
}
