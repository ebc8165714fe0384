// Stand-in for FishBun's GlideAdapter, written from this app's callers: the stand-in album leaves the
// thumbnails to the device's picker, so the adapter is only handed on.
package com.sangcomz.fishbun.adapter.image.impl;

import com.sangcomz.fishbun.adapter.image.ImageAdapter;

/** FishBun's Glide image loader. */
public class GlideAdapter implements ImageAdapter {
}
