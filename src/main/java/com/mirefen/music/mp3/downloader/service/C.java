/*
 * Shared identifiers: channel and notification ids for downloads and for playback, distinct so
 * that neither notification replaces the other, and the tag for the media session.
 */
package com.mirefen.music.mp3.downloader.service;

public final class C {
  public static final String DOWNLOAD_CHANNEL_ID = "download_channel";
  public static final int DOWNLOAD_NOTIFICATION_ID = 2;
  public static final String PLAYBACK_CHANNEL_ID = "playback_channel";
  public static final int PLAYBACK_NOTIFICATION_ID = 1;
  public static final String MEDIA_SESSION_TAG = "gdrivemusic";
}
