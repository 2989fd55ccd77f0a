/*
 * Returns the index of a camera to open, preferring the first front-facing camera and falling back
 * to the first back-facing one. If there is neither, or no camera at all, it returns -1.
 */
package d.a.a.g.camera;

import android.hardware.Camera;

public class CameraHelper {

    public static int findCamera() {
        int cameraId = -1;

        // check for front camera.
        Camera.CameraInfo info = new Camera.CameraInfo();
        // One CameraInfo is reused for every index, so its facing field is only meaningful right
        // after each getCameraInfo call.
        for (int idx = 0; idx < Camera.getNumberOfCameras(); ++idx) {
            Camera.getCameraInfo(idx, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = idx;
                break;
            }
        }

        // check for back camera.
        if (cameraId == -1) {
            for (int idx = 0; idx < Camera.getNumberOfCameras(); ++idx) {
                Camera.getCameraInfo(idx, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = idx;
                    break;
                }
            }
        }

        return cameraId;
    }
}
