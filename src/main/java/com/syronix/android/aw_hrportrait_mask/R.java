package com.syronix.android.aw_hrportrait_mask;

public final class R {
}
