package com.mivorio.dev759880.app852477;

/** Told when a grid cell is tapped. */
public interface ItemClickListener {
    void openPhotoDetail(int position);
}
