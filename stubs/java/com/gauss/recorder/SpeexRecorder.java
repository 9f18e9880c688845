/*
 * Stand-in for the Speex voice recorder (com.gauss.recorder.SpeexRecorder), written from its caller
 * RightAwayAnswerActivity. There is no microphone or encoder here: while recording it writes a
 * small header and then the elapsed milliseconds every 20 ms, so the file is non-empty and grows,
 * and it moves inputVolume through the range the caller's volume icons use.
 */
package com.gauss.recorder;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SpeexRecorder implements Runnable {
	public volatile long inputVolume;
	private volatile boolean isRecording;
	private final String fileName;

	public SpeexRecorder(String fileName) {
		this.fileName = fileName;
	}

	public void setRecording(boolean isRecording) {
		this.isRecording = isRecording;
	}

	@Override
	public void run() {
		long start = System.currentTimeMillis();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(fileName))) {
			out.writeBytes("Speex   ");
			while (isRecording) {
				long elapsed = System.currentTimeMillis() - start;
				out.writeLong(elapsed);
				// Not measured sound: it ramps from 0 to 7,996,000 every 2 s (500 ms gives
				// 2,000,000).
				inputVolume = elapsed % 2000 * 4000;
				Thread.sleep(20);
			}
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
		inputVolume = 0;
	}
}
