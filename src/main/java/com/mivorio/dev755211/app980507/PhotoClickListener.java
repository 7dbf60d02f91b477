/*
 * Callback for a tap on a photo, given that photo's position.
 */
package com.mivorio.dev755211.app980507;

public interface PhotoClickListener {
    void onPhotoClick(int position);
}
