// Stand-in for the collab client framework (not served): the repository configuration that a
// connected project's .aird holds beside its analysis.
package fr.brarivan.dsl.viewpoint.collab.model.cdoconfig;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.internal.cdo.ModelPackage;

public class CdoconfigPackage extends ModelPackage {
  public static final CdoconfigPackage eINSTANCE = new CdoconfigPackage();

  public final EClass repositoryConfig = eClass("RepositoryConfig", RepositoryConfig::new);

  private CdoconfigPackage() {
    super("cdoconfig", "http://www.brarivan.fr/dsl/viewpoint/collab/cdoconfig");
    EEnum connectionType = EcoreFactory.eINSTANCE.createEEnum();
    connectionType.setName("ConnectionType");
    for (String name : new String[] { "TCP", "SSL" }) {
      EEnumLiteral literal = EcoreFactory.eINSTANCE.createEEnumLiteral();
      literal.setName(name);
      literal.setLiteral(name);
      literal.setValue(connectionType.getELiterals().size());
      connectionType.getELiterals().add(literal);
    }
    getEClassifiers().add(connectionType);
    attribute(repositoryConfig, "location", EcorePackage.Literals.ESTRING, false);
    attribute(repositoryConfig, "port", EcorePackage.Literals.EINT, false);
    attribute(repositoryConfig, "repositoryName", EcorePackage.Literals.ESTRING, false);
    attribute(repositoryConfig, "connectionType", connectionType, false);
  }
}
