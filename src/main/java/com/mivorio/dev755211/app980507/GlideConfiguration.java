package com.mivorio.dev755211.app980507;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public void a(GlideBuilder builder) {
        // Decode images as ARGB_8888, four bytes per pixel, keeping full color and alpha.
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}
