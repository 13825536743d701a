// Stand-in for Kitalpha (host program): a reusable resource that a plug-in provides.
package org.polarsys.kitalpha.resourcereuse.model;

public class Resource {
  private final String id;

  private final String providerSymbolicName;

  private final String path;

  public Resource(String id, String providerSymbolicName, String path) {
    this.id = id;
    this.providerSymbolicName = providerSymbolicName;
    this.path = path;
  }

  public String getId() {
    return id;
  }

  public String getProviderSymbolicName() {
    return providerSymbolicName;
  }

  public String getPath() {
    return path;
  }
}
