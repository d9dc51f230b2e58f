/*
 * Reacts to telephony call-state changes by halting audio playback and recording UI. On every
 * callback, whatever the state, it stops each Player that is running and cancels everything in the
 * RecordPop when one was given. The three-argument constructor leaves recordPop null, so the
 * cancel step is skipped.
 */
package com.mireto.teacher.callback;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.mireto.common.utils.Player;
import com.mireto.student.view.RecordPop;

public class CustomPhoneStateListener extends PhoneStateListener {
	private Player firstPlayer;
	private Player secondPlayer;
	private Context mContext;
	private RecordPop recordPop;

	public CustomPhoneStateListener(Context context, Player firstPlayer,
			Player secondPlayer, RecordPop recordPop) {
		mContext = context;
		this.firstPlayer = firstPlayer;
		this.secondPlayer = secondPlayer;
		this.recordPop = recordPop;
	}

	public CustomPhoneStateListener(Context context, Player firstPlayer,
									Player secondPlayer) {
		mContext = context;
		this.firstPlayer = firstPlayer;
		this.secondPlayer = secondPlayer;
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		super.onServiceStateChanged(serviceState);
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {

		if (firstPlayer != null && firstPlayer.isRunning()) {
			firstPlayer.stop();
		}
		if (secondPlayer != null && secondPlayer.isRunning()) {
			secondPlayer.stop();
		}

		if (recordPop != null) {
			recordPop.cancleAll();
		}

		// Each case breaks without action; the stopping above has already run for every state,
		// including a return to idle.
		switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				break;
			default:
				break;
		}
	}
}
