/*
 * Registers the app's Glide module, from which Glide's annotation processor generates the GlideApp
 * class used by the adapters.
 */
package com.mirefen.music.mp3.downloader;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
