/*
 * Single-method callback that receives a Result when async work finishes.
 */
package app.data;

public interface ResultCallback<T> {

  void onResult(Result<T> result);
}
