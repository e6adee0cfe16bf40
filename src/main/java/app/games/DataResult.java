package app.games;

/**
 * The data that a load gives.
 */
public final class DataResult<T> {
  private final T data;

  public DataResult(T data) {
    this.data = data;
  }

  public T getData() {
    return data;
  }
}
