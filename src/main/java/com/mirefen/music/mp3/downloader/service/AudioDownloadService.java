package com.mirefen.music.mp3.downloader.service;

import android.app.Notification;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.Scheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationUtil;
import com.mirefen.music.mp3.downloader.R;

/**
 * Foreground service that runs the download manager's tasks and shows their progress under the
 * download notification channel and ID.
 */
public class AudioDownloadService extends DownloadService {
  public AudioDownloadService() {
    super(
        C.DOWNLOAD_NOTIFICATION_ID,
        DownloadService.DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
        C.DOWNLOAD_CHANNEL_ID,
        R.string.download_channel_name);
  }

  @Override
  protected DownloadManager getDownloadManager() {
    return DownloadUtil.getDownloadManager(/* context= */ this);
  }

  @Nullable
  @Override
  protected Scheduler getScheduler() {
    // Returning null means no scheduler is used to restart this service for pending downloads.
    return null;
  }

  @Override
  protected Notification getForegroundNotification(DownloadManager.TaskState[] taskStates) {
    // Rebuilt from all task states on each update. A null content intent means tapping the
    // notification opens nothing.
    return DownloadNotificationUtil.buildProgressNotification(
        /* context= */ this,
        R.drawable.exo_icon_play,
        C.DOWNLOAD_CHANNEL_ID,
        /* contentIntent= */ null,
        /* message= */ null,
        taskStates);
  }
}
