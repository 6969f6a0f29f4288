/*
 * Uploads a reminder on a worker thread. On server code 0 it saves the reminder locally and posts
 * a NetworkEvent3, which closes the editor and makes the list reload. Otherwise it posts a
 * NetworkEvent with the server code or an upload-failure message.
 */
package com.weltezo.health.ui.s3.activity.remindSet;

import android.text.TextUtils;

import com.weltezo.health.R;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.entity.RemindDate;
import com.weltezo.health.entity.json.ReturnDataBaseJson;
import com.weltezo.health.http.BraceletHelper;
import com.weltezo.health.utils.JsonUtils;
import com.weltezo.health.utils.enentbus.NetworkEvent;
import com.weltezo.health.utils.enentbus.NetworkEvent3;

import org.greenrobot.eventbus.EventBus;

public class RemindSetModel implements RemindSetContract.Model {

	@Override
	public void setImportantDateRemind(final SimpleBaseActivity activity, final RemindDate remindDate) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String content = BraceletHelper.getInstance().uploadImportantRemind(activity, remindDate);

					if (!TextUtils.isEmpty(content) && content.startsWith("{") && content.endsWith("}")) {
						ReturnDataBaseJson bean = JsonUtils.parseJson2Obj(content,
								ReturnDataBaseJson.class);
						if (bean.code == 0) {
							// The local store is written only after the server accepts the
							// reminder.
							BraceletSql.getInstance(activity).saveImportantDate(remindDate);
							EventBus.getDefault().post(new NetworkEvent3(activity, bean.code));
						} else {
							EventBus.getDefault().post(new NetworkEvent(activity, bean.code));
						}
					} else {
						// Empty or malformed responses and exceptions all post the failure
						// message, and no NetworkEvent3 is sent, so the editor stays open.
						EventBus.getDefault().post(new NetworkEvent(activity, activity.getString(R.string.personInfo_uploadHeadFail)));
					}
				} catch (Exception e) {
					e.printStackTrace();
					EventBus.getDefault().post(new NetworkEvent(activity, activity.getString(R.string.personInfo_uploadHeadFail)));
				}
			}
		}).start();
	}
}
