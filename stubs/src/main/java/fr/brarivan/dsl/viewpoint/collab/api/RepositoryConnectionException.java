// Stand-in for the collab client framework (not served).
package fr.brarivan.dsl.viewpoint.collab.api;

public class RepositoryConnectionException extends Exception {
  private static final long serialVersionUID = 1L;

  public RepositoryConnectionException(String message, Throwable cause) {
    super(message, cause);
  }
}
