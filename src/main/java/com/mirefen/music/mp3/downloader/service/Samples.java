/*
 * Provides the built-in sample queue used when no stored content exists, and turns samples or
 * SongItems into media descriptions for the session queue. getBitmap loads a drawable resource as
 * a bitmap for these descriptions and for notification icons.
 */
package com.mirefen.music.mp3.downloader.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;

import androidx.annotation.DrawableRes;

import com.mirefen.music.mp3.downloader.R;
import com.mirefen.music.mp3.downloader.model.SongItem;

public final class Samples {

  /**
   * AudioPlayerService plays this as its queue when there is neither history nor initial content;
   * it holds one entry.
   */
  public static final Sample[] SAMPLES = new Sample[] {
      new Sample(
          "https://files.freemusicarchive.org/storage-freemusicarchive-org/music/no_curator/Checkie_Brown/hey/Checkie_Brown_-_09_-_Mary_Roose_CB_36.mp3",
          "checkie-brown-mary-roose-cb-36",
          "Mary Roose (CB 36)",
          "Checkie Brown",
          Samples.getDefaultBitmapResource()
      ),

  };

  /**
   * Immutable record; the URI string is parsed once, in the constructor.
   */
  public static final class Sample {

    public final Uri uri;
    public final String mediaId;
    public final String title;
    public final String description;
    public final int bitmapResource;

    public Sample(
        String uri,
        String mediaId,
        String title,
        String description,
        int bitmapResource) {
      this.uri = Uri.parse(uri);
      this.mediaId = mediaId;
      this.title = title;
      this.description = description;
      this.bitmapResource = bitmapResource;
    }

    @Override
    public String toString() {
      return title;
    }

  }

  /**
   * The same bitmap serves as the icon and goes under both the album-art and display-icon keys, so
   * a receiver reading either key gets the image.
   */
  public static MediaDescriptionCompat getMediaDescription(Context context, Sample sample) {
    Bundle extras = new Bundle();

    Bitmap bmp = getBitmap(
        /* context=*/ context,
        /* drawableResource= */ sample.bitmapResource);

    extras.putParcelable(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bmp);
    extras.putParcelable(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bmp);

    return new MediaDescriptionCompat.Builder()
        .setMediaId(sample.mediaId)
        .setIconBitmap(bmp)
        .setTitle(sample.title)
        .setDescription(sample.description)
        .setExtras(extras)
        .build();
  }

  /**
   * Ignores any image on the SongItem and always uses the drawable from getDefaultBitmapResource.
   */
  public static MediaDescriptionCompat getMediaDescriptionFromSongItem(Context context, SongItem songItem) {
    Bundle extras = new Bundle();

    Bitmap bmp = getBitmap(
        /* context=*/ context,
        /* drawableResource= */ getDefaultBitmapResource());

    extras.putParcelable(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bmp);
    extras.putParcelable(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bmp);

    return new MediaDescriptionCompat.Builder()
        .setMediaId(songItem.getMediaId())
        .setIconBitmap(bmp)
        .setTitle(songItem.getTitle())
        .setDescription(songItem.getDescription())
        .setExtras(extras)
        .build();
  }

  /**
   * The cast requires the resource to be a bitmap image such as a PNG; a vector or other XML
   * drawable throws ClassCastException.
   */
  public static Bitmap getBitmap(Context context, @DrawableRes int drawableResource) {
    return ((BitmapDrawable) context.getResources().getDrawable(drawableResource))
        .getBitmap();
  }


  /**
   * The one place that names the fallback image used for history items, initial content, samples
   * and media descriptions.
   */
  public static int getDefaultBitmapResource(){
    return R.drawable.iconmusic;
  }


}
