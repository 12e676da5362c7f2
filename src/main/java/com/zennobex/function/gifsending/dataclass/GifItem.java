package com.zennobex.function.gifsending.dataclass;

/**
 * A GIF result, the item variable of viewholder_gif_search. No GIF screen fills it yet.
 */
public class GifItem {
}
