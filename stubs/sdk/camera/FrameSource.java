// Stand-in for the phone's camera: the scanner screen's one camera frame is read from an image
// file named by the system property "stub.camera.frame" (a path to a PNG or JPEG). No device is
// opened. Without the property, or if the file does not decode, there is no frame (null).
package camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FrameSource {

	public static final String PROPERTY = "stub.camera.frame";

	/** The current frame, or null when the camera shows nothing. */
	public static Bitmap readFrame() {
		String path = System.getProperty(PROPERTY);
		if (path == null || path.length() == 0) {
			Log.i("FrameSource", "no camera frame: " + PROPERTY + " is not set");
			return null;
		}
		// Read as bytes: BitmapFactory.decodeFile closes its stream through a path that
		// Robolectric's native graphics cannot take on Java 17.
		byte[] data;
		try {
			data = Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			Log.i("FrameSource", "no camera frame: cannot read " + path);
			return null;
		}
		Bitmap frame = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (frame == null) {
			Log.i("FrameSource", "no camera frame: cannot decode " + path);
		}
		return frame;
	}
}
