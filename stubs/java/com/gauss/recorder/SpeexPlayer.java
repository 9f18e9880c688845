/*
 * Stand-in for the Speex voice player (com.gauss.recorder.SpeexPlayer), written from its caller
 * RightAwayAnswerActivity. There is no decoder or speaker here: startPlay reads the file, if it
 * exists, and returns.
 */
package com.gauss.recorder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class SpeexPlayer {
	private final String fileName;

	public SpeexPlayer(String fileName) {
		this.fileName = fileName;
	}

	public void startPlay() {
		File f = new File(fileName);
		if (!f.exists()) {
			return;
		}
		try {
			Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
