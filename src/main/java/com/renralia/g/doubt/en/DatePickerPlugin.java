/*
 * Shows a date picker dialog for Unity and reports the chosen date back to a Unity object as JSON.
 * The caller builds the plugin with the Unity activity and the target object and method names,
 * then calls run. run calls show, which opens the dialog preset to today. The listener later sends
 * the year, month and day as strings through sendUnity. Any failure sends ERROR instead.
 */
package com.renralia.g.doubt.en;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

/**
 * 日付指定プラグイン<br>
 */
public class DatePickerPlugin implements Runnable {
	/**
	 * Sent to Unity in place of the JSON when showing the dialog or building the result fails.
	 */
	private static final String ERROR = "ERROR";
	private Activity activity;
	private Context context;
	private String objectName;
	private String methodName;
	
	/**
	 * jsonキー定義<br>
	 */
	private enum jsonKey {
		year,
		month,
		day,
	}

	/**
	 * コンストラクタ<br>
	 * 
	 * @param 	activity	unityのアクティビティー
	 */
	public  DatePickerPlugin (Activity activity,String objectName, String methodName) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.objectName = objectName;
		this.methodName = methodName;
	}

	/**
	 * ダイアログを表示する<br>
	 */
	public void run() {
		try {
			this.show();
		} catch (Exception e) {
			sendUnity(ERROR);
		}
	}

	/**
	 * 現在の日付でダイアログを表示する<br>
	 */
	private void show()throws Exception {
		// A missing or finishing activity cannot host a dialog, so this throws and run turns the
		// exception into an ERROR message.
		if ((this.activity == null) || (this.activity.isFinishing())) {
			throw new Exception();
		}
		final Calendar c = Calendar.getInstance(); 

		final int year  = c.get(Calendar.YEAR); 
		final int month = c.get(Calendar.MONTH); 
		final int day   = c.get(Calendar.DATE);
		// The layout and the view id are looked up by name at runtime. getIdentifier returns 0
		// when no such resource exists, and inflating id 0 then throws, which run reports as
		// ERROR.
		final int layoutId  = this.context.getResources().getIdentifier("dialog", "layout", this.context.getPackageName());
		final int resId = this.context.getResources().getIdentifier("date_picker", "id", this.context.getPackageName());
		DatePickerDialog datePickerDialog=new DatePickerDialog(this.activity, new DatePickerSetListener(), year, month, day);
		
		LayoutInflater inflater = LayoutInflater.from(this.activity);
		View layout = inflater.inflate(layoutId, (ViewGroup) this.activity.findViewById(resId));
		datePickerDialog.setView(layout);
		datePickerDialog.show();
	}

	/**
	 * 日付選択リスナークラス
	 * 			<br>
	 */
	public class DatePickerSetListener implements DatePickerDialog.OnDateSetListener {
		private boolean doubleTapFlag = false;

		/**
		 * 日付が決定された時<br>
		 */
		public void onDateSet(DatePicker view, int year, int month, int date) {
			//二重送信防止フラグが立っていない時のみ送信する<br>
			if (!this.doubleTapFlag) {
				try {
					JSONObjectWrapper json = JSONObjectWrapper.create();
					json.put(jsonKey.year.toString(), Integer.valueOf(year).toString());
					// month is the picker's zero-based value, so March is sent as "2"; all three
					// values go out as strings.
					json.put(jsonKey.month.toString(), Integer.valueOf(month).toString());
					json.put(jsonKey.day.toString(), Integer.valueOf(date).toString());
					//二重送信防止フラグを立てる<br>
					doubleTapFlag = true;
					//Unity送信<br>
					sendUnity(json.toString());
				} catch (Exception e) {
					sendUnity(ERROR);
				}
				//二重送信防止フラグを下げる<br>
				doubleTapFlag = false;
			}
		}
	}

	/**
	 * Unityにデータ送信する
	 * <br>
	 */
	private void sendUnity(String data) {
		// Both names must be non-null and non-empty; otherwise nothing is sent and the result or
		// error is dropped.
		if ((this.objectName != null) && (this.objectName.length() > 0) && (this.methodName != null) && (this.methodName.length() > 0)) {
			UnityPlayer.UnitySendMessage(this.objectName, this.methodName, data);
		}
	}
}
