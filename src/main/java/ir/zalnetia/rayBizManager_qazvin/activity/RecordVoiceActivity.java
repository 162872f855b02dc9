package ir.zalnetia.rayBizManager_qazvin.activity;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import ir.zalnetia.rayBizManager_qazvin.R;

import java.io.File;
import java.io.IOException;

public class RecordVoiceActivity extends Activity {

    private MediaRecorder recorder;
    private Button btnStart, btnStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_voice);
        btnStart = (Button) findViewById(R.id.record_voice_start);
        btnStop = (Button) findViewById(R.id.record_voice_stop);
        btnStop.setEnabled(false);

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecording();
            }
        });
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
                MessageCartableActivity.showAudioLabel();
            }
        });
    }

    private void startRecording() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Shahrvandi_137/voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(new File(dir, "voice.mp3").getPath());
        try {
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            return;
        }
        recorder.start();
        btnStart.setEnabled(false);
        btnStop.setEnabled(true);
    }

    private void stopRecording() {
        recorder.stop();
        recorder.release();
        recorder = null;
        btnStart.setEnabled(true);
        btnStop.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        if (recorder != null) {
            stopRecording();
        }
        super.onDestroy();
    }
}
