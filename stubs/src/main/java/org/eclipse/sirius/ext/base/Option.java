// Stand-in for Sirius (host program): a value that may be absent.
package org.eclipse.sirius.ext.base;

public final class Option<T> {
  private final T value;

  private Option(T value) {
    this.value = value;
  }

  public static <T> Option<T> of(T value) {
    return new Option<>(value);
  }

  public boolean some() {
    return value != null;
  }

  public T get() {
    return value;
  }
}
