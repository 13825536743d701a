// Stand-in for the collab client framework (not served): see CdoconfigPackage.
package fr.brarivan.dsl.viewpoint.collab.model.cdoconfig;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.internal.cdo.CDOObjectImpl;

public class RepositoryConfig extends CDOObjectImpl {
  public RepositoryConfig(EClass eClass) {
    super(eClass);
  }

  public static RepositoryConfig create(String location, int port, String repositoryName) {
    RepositoryConfig config = (RepositoryConfig) CdoconfigPackage.eINSTANCE.getEFactoryInstance().create(CdoconfigPackage.eINSTANCE.repositoryConfig);
    config.set("location", location);
    config.set("port", port);
    config.set("repositoryName", repositoryName);
    return config;
  }

  public String getRepositoryName() {
    return get("repositoryName");
  }

  public Enumerator getConnectionType() {
    return get("connectionType");
  }
}
