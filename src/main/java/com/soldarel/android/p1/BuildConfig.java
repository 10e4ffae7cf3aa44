package com.soldarel.android.p1;

public final class BuildConfig {
}
