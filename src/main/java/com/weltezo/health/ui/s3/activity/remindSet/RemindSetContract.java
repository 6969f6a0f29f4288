/*
 * Contract for the reminder editor: the view needs only the base functions, and the presenter
 * drives the pickers that write into TextViews and assembles a reminder from those views. The
 * model uploads that reminder.
 */
package com.weltezo.health.ui.s3.activity.remindSet;

import android.widget.EditText;
import android.widget.TextView;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.RemindDate;

public interface RemindSetContract {

	interface Model extends BaseModel {
		void setImportantDateRemind(SimpleBaseActivity activity, RemindDate remindDate);
	}

	interface View extends BaseView {

	}

	abstract class Presenter extends BasePresenter<Model, View> {

		public abstract void selectRemindDate(TextView selectDate, RemindDate remindDate);

		public abstract void selectRemindCycle(TextView selectType, RemindDate remindDate);

		/**
		 * Takes the views themselves, so the text formats they hold are the data that gets parsed
		 * and validated.
		 */
		public abstract void setComplete(TextView selectDate, TextView selectType, EditText remindNote);
	}
}
