/*
 * Records one microphone clip per visit, and mRecorder is the only state the two buttons share.
 * Start fills it with a MediaRecorder that writes AMR-NB audio into a 3GPP file named by the time
 * in milliseconds. Stop ends that recorder, releases it, clears the field and hands the path back
 * to the caller. Because each button checks the field first, they act only in the order Start,
 * then Stop.
 */
package com.bratetra.diarypaid;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

/**
 * Records one clip into "Diary Database/AudioRecorder". Stop hands its path back as the extra
 * "fileroute".
 */
public class VoiceRecordActivity extends Activity implements View.OnClickListener {

	/**
	 * Non-null only between a Start and the following Stop.
	 */
	MediaRecorder mRecorder;
	String str_FilePath;
	TextView txt_State;
	ImageView img_State;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recvoice);

		txt_State = (TextView) findViewById(R.id.txt_rcd_state);
		img_State = (ImageView) findViewById(R.id.img_rcd_image);
		findViewById(R.id.btnStart).setOnClickListener(this);
		findViewById(R.id.btnStop).setOnClickListener(this);
		txt_State.setText(R.string.str_common_record_guide);
		img_State.setImageResource(R.drawable.record_image_stop);
	}

	@Override
	public void onClick(View v) {
		// A second Start tap during a recording does nothing, because mRecorder is already set.
		if (v.getId() == R.id.btnStart && mRecorder == null) {
			str_FilePath = Environment.getExternalStorageDirectory().getPath() + "/Diary Database/AudioRecorder/"
					+ System.currentTimeMillis() + ".3gp";
			mRecorder = new MediaRecorder();
			// MediaRecorder needs its source set, then its output format, then its encoder and
			// output file, all before prepare and start, so these calls must stay in this order.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(str_FilePath);
			try {
				mRecorder.prepare();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mRecorder.start();
			txt_State.setText(R.string.str_common_recording);
			img_State.setImageResource(R.drawable.record_image_playing);
		} else if (v.getId() == R.id.btnStop && mRecorder != null) {
			// Stopping and releasing before finish frees the recorder, and clearing the field lets
			// a later Start build a new one.
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
			txt_State.setText(R.string.str_common_record_stop);

			Intent intent = new Intent();
			intent.putExtra("fileroute", str_FilePath);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
