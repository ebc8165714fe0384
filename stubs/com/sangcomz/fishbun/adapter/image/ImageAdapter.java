// Stand-in for FishBun's ImageAdapter, written from this app's callers.
package com.sangcomz.fishbun.adapter.image;

/** How the album loads its thumbnails. */
public interface ImageAdapter {
}
