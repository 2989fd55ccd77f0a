/*
 * Two-case result type: the private constructor limits subclasses to SuccessResult, holding a
 * value, and ErrorResult, holding an Exception.
 */
package app.data;

public abstract class Result<T> {

    private Result() {
    }

    public static final class SuccessResult<T> extends Result<T> {
        public T value;

        public SuccessResult(T value) {
            this.value = value;
        }
    }

    public static final class ErrorResult<T> extends Result<T> {
        public Exception exception;

        public ErrorResult(Exception e) {
            this.exception = e;
        }
    }
}
