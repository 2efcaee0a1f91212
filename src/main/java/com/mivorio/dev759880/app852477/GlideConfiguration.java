package com.mivorio.dev759880.app852477;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration implements a {
    @Override
    public void a( f_2 builder ) {
        // Asks Glide to prefer 32-bit ARGB_8888 bitmaps, which keep alpha and full colour.
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
