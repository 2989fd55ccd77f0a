/*
 * Binds an already built view tree with a FrameLayout root. The root holds a RecyclerView, an
 * image view and a surface view for a taken picture, a progress bar, a SwipeRefreshLayout and an
 * error text. There is no inflate here, so callers build the tree themselves and pass its root to
 * bind. bind resolves the six children in order and either returns them together or throws naming
 * the first one missing.
 */
package es.fenvedor.intratimes.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import es.fenvedor.intratimes.R;

public final class PhotoListBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ImageView picTakenImage;

  @NonNull
  public final SurfaceView picTakenSurface;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView errorText;

  private PhotoListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView list,
      @NonNull ImageView picTakenImage, @NonNull SurfaceView picTakenSurface,
      @NonNull ProgressBar progressBar, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView errorText) {
    this.rootView = rootView;
    this.list = list;
    this.picTakenImage = picTakenImage;
    this.picTakenSurface = picTakenSurface;
    this.progressBar = progressBar;
    this.swipeRefresh = swipeRefresh;
    this.errorText = errorText;
  }

  @NonNull
  public static PhotoListBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = (RecyclerView) rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      // picTakenIV and picTakenSV are both required, so a layout meant to show only one of them
      // must still contain the other.
      id = R.id.picTakenIV;
      ImageView picTakenImage = (ImageView) rootView.findViewById(id);
      if (picTakenImage == null) {
        break missingId;
      }

      id = R.id.picTakenSV;
      SurfaceView picTakenSurface = (SurfaceView) rootView.findViewById(id);
      if (picTakenSurface == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView errorText = (TextView) rootView.findViewById(id);
      if (errorText == null) {
        break missingId;
      }

      // Unlike the lookups, the root cast to FrameLayout is unchecked and throws
      // ClassCastException for any other root type.
      return new PhotoListBinding((FrameLayout) rootView, list, picTakenImage, picTakenSurface,
          progressBar, swipeRefresh, errorText);
    }
    // id still holds the last ID assigned before the break. For example, a missing tv_error means
    // the five earlier lookups succeeded, and the message names tv_error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
