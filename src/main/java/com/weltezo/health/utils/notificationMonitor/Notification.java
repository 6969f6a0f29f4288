/*
 * Plain data holder for one notification's fields, with a string form and equality based on its
 * text.
 */
package com.weltezo.health.utils.notificationMonitor;

import android.text.TextUtils;

public class Notification {
  public String pkg;
  public int id;
  public String tag;
  public long postTime;
  public String title;
  public String content;

  @Override
  public String toString() {
    return "Notification{" +
            "pkg='" + pkg +
            ", id=" + id +
            ", tag='" + tag +
            ", postTime=" + postTime +
            ", title='" + title +
            ", content='" + content + "}";
  }


  @Override
  public boolean equals(Object object) {
    boolean isEqual = false;
    if (object != null && object instanceof Notification) {
      Notification notification=(Notification)object;
      // Equal only when the other object's pkg, content and title are all non-empty and match this
      // one's. Id, tag and postTime are ignored, so two posts with the same text at different
      // times compare equal. An object with an empty title equals nothing, not even itself.
      isEqual =!TextUtils.isEmpty(notification.pkg)&&
              !TextUtils.isEmpty(notification.content)&&
              !TextUtils.isEmpty(notification.title)&&notification.pkg.equals(this.pkg)&&
              notification.content.equals(this.content)&&notification.title.equals(this.title);
    }
    return isEqual;
  }
}
