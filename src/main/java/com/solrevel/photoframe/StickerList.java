/*
 * Returns a new list of the names sticker1 to sticker55, in order.
 */
package com.solrevel.photoframe;

import java.util.ArrayList;

public class StickerList {
 public static ArrayList<String> getStickerNames() {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 1; i <= 55; i++) {
            String name = "sticker"+i ;
            names.add(name);
        }
        return names;
    }
}
