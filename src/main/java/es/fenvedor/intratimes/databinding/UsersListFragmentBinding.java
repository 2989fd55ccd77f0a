/*
 * Binds a users list fragment layout. Its FrameLayout root holds a RecyclerView, a picture image
 * view and surface view, a progress bar, a SwipeRefreshLayout and an error text. inflate builds
 * the fragment_users_list tree and passes its root to bind. bind finds the six children by ID in a
 * fixed order and returns a binding whose fields are all set, or throws at the first missing ID.
 */
package es.fenvedor.intratimes.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import es.fenvedor.intratimes.R;

public final class UsersListFragmentBinding {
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

  /**
   * Private; bind calls it only once every lookup has returned a non-null view.
   */
  private UsersListFragmentBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView list,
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
  public FrameLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static UsersListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so this returns the inflated root instead of the parent, while the
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_users_list, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsersListFragmentBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = (RecyclerView) rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.picTakenIV;
      ImageView picTakenImage = (ImageView) rootView.findViewById(id);
      if (picTakenImage == null) {
        break missingId;
      }

      // Both picture views are required, so a layout with picTakenIV but no picTakenSV fails here
      // with id set to R.id.picTakenSV.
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

      // The FrameLayout cast of the root is unchecked and throws ClassCastException for another
      // root type.
      return new UsersListFragmentBinding((FrameLayout) rootView, list, picTakenImage,
          picTakenSurface, progressBar, swipeRefresh, errorText);
    }
    // Only a break reaches this line, so id is the ID of the lookup that returned null.
    // getResourceName gives its full package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
