// Stand-in for the collab client framework (not served): its messages.
package fr.brarivan.dsl.viewpoint.collab;

public final class Messages {
  public static String CollaborativeDAnalysisSessionImpl_noResourceFoundInResourcePathErrorPattern = "No resource found at {0}";

  public static String CDOImporter_resourceAlreadyOnServer = "{0} is already on the server";

  private Messages() {
  }
}
