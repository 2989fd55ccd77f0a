/*
 * Takes one photo without user interaction and saves it as a JPEG, reporting the path, or null on
 * failure, to the listener on the main thread. doInBackground opens a camera, starts a preview on
 * the given surface and asks for a picture. The picture arrives later in pictureCallback, which
 * releases the camera on the main thread and writes the file on the disk-IO executor. The context
 * and the listener are held weakly, so a listener that has been collected receives no callback.
 */
package app.camera;

import android.content.Context;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import androidx.core.content.FileProvider;

import d.a.a.g.camera.CameraHelper;
import es.fenvedor.intratimes.app.TaskExecutors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class CameraCaptureTask extends BackgroundTask<Void, Void> {

    private final SurfaceHolder surfaceHolder;
    /**
     * If the context is collected before the picture arrives, the save is abandoned and failure is
     * reported.
     */
    private WeakReference<Context> contextRef;

    public interface CameraListener {
        void onPictureSaved(String filePath);
    }

    private final WeakReference<CameraListener> listener;

    private Camera camera;

    /**
     * The camera delivers the JPEG bytes after takePicture has returned, so this runs later than
     * doInBackground; release and file writing go to different executors so neither blocks the
     * other.
     */
    private final Camera.PictureCallback pictureCallback = (data, camera) -> {
        TaskExecutors.getInstance().getMainThread().execute(() -> {
            if (CameraCaptureTask.this.camera != null) {
                CameraCaptureTask.this.camera.release();
                CameraCaptureTask.this.camera = null;
            }
        });

        TaskExecutors.getInstance().getDiskIO().execute(() -> {
            final Context context = contextRef.get();
            if (context == null) {
                notifyFailure();
                return;
            }

            // The name is the milliseconds since boot, for example 123456789.jpg.
            String imagePath = SystemClock.elapsedRealtime() + ".jpg";
            final File result = new File(
                    context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) +
                            File.separator + imagePath
            );

            // The URI serves only as a success flag: it is cleared when the write fails and is
            // otherwise never used.
            Uri uri = FileProvider.getUriForFile(context, "es.fenvedor.intratimes.provider", result);

            OutputStream output = null;
            try {
                output = new FileOutputStream(result);
                output.write(data);
                output.flush();
            } catch (Exception e1) {
                uri = null;
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (Exception e1) {
                    }
                }
            }

            if (uri == null) {
                notifyFailure();
            } else {
                // The listener receives the absolute file path, not the content URI.
                notifySuccess(result.getAbsolutePath());
            }
        });
    };

    /**
     * A null path is the failure signal; both notify methods post to the main thread, so the
     * listener always runs there.
     */
    private void notifyFailure() {
        TaskExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                final CameraListener cameraListener = listener.get();
                if (cameraListener != null) {
                    cameraListener.onPictureSaved(null);
                }
            }
        });
    }

    private void notifySuccess(final String path) {
        TaskExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                final CameraListener cameraListener = listener.get();
                if (cameraListener != null) {
                    cameraListener.onPictureSaved(path);
                }
            }
        });
    }

    public CameraCaptureTask(SurfaceHolder surfaceHolder, Context context, CameraListener listener) {
        this.listener = new WeakReference<>(listener);
        this.contextRef = new WeakReference<>(context);
        this.surfaceHolder = surfaceHolder;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        final int cameraId = CameraHelper.findCamera();
        // A return of -1 from findCamera is treated as no usable camera.
        if (cameraId == -1) {
            notifyFailure();
            return null;
        }

        try {
            // Releases a camera left open by an earlier run of this same instance before opening a
            // new one.
            if (camera != null) {
                camera.release();
                camera = null;
            }

            camera = Camera.open(cameraId);
            camera.setPreviewDisplay(surfaceHolder);
            final Camera.Parameters parameters = camera.getParameters();
            // The parameters are read and written back unchanged.
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();

            if (camera != null) {
                camera.release();
                camera = null;
            }

            notifyFailure();
            return null;
        }

        try {
            // Null shutter and raw callbacks mean only the JPEG callback is requested.
            camera.takePicture(null, null, pictureCallback);
        } catch (Exception e) {
            e.printStackTrace();

            // When takePicture throws, pictureCallback never runs, so the camera is released and
            // failure is reported here instead.
            camera.release();
            camera = null;

            notifyFailure();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

    }

}
