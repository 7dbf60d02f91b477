package com.mivorio.dev755211.app980507;

/** What a SlideBanner is shown for. */
public interface BannerHost {
}
