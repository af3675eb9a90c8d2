/*
 * Runs the library's download service in the foreground for audio downloads. It takes its download
 * manager from DownloadUtil and has no scheduler. While downloads run, it builds the progress
 * notification shown on the download channel.
 */
package com.mirefen.music.mp3.downloader.service;

import android.app.Notification;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.offline.Download;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.Scheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.mirefen.music.mp3.downloader.R;

import java.util.List;

public class AudioDownloadService extends DownloadService {
  /**
   * Android creates services through a no-argument constructor. The zero description resource
   * means the download channel is created without a description.
   */
  public AudioDownloadService() {
    super(
        C.DOWNLOAD_NOTIFICATION_ID,
        DownloadService.DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
        C.DOWNLOAD_CHANNEL_ID,
        R.string.download_channel_name,
        /* channelDescriptionResourceId= */ 0);
  }

  @Override
  protected DownloadManager getDownloadManager() {
    return DownloadUtil.getDownloadManager(/* context= */ this);
  }

  @Nullable
  @Override
  protected Scheduler getScheduler() {
    // With null here, no scheduler restarts this service when download requirements become met
    // while it is stopped.
    return null;
  }

  @Override
  protected Notification getForegroundNotification(List<Download> downloads, int notMetRequirements) {
    // Rebuilt from all downloads on each update. A null content intent means tapping the
    // notification opens nothing.
    return new DownloadNotificationHelper(this, C.DOWNLOAD_CHANNEL_ID).buildProgressNotification(
        /* context= */ this,
        R.drawable.exo_icon_play,
        /* contentIntent= */ null,
        /* message= */ null,
        downloads,
        notMetRequirements);
  }
}
