package com.evvinix.common.lib;

public final class BuildConfig {
}
