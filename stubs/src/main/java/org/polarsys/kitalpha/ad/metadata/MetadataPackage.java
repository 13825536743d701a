// Stand-in for Kitalpha (host program): the metadata of a model (.afm), which may
// reference other metadata.
package org.polarsys.kitalpha.ad.metadata;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.internal.cdo.ModelPackage;

public class MetadataPackage extends ModelPackage {
  public static final MetadataPackage eINSTANCE = new MetadataPackage();

  public final EClass metadata = eClass("Metadata", null);

  public final EReference referencedMetadata = reference(metadata, "referencedMetadata", metadata, false, true);

  private MetadataPackage() {
    super("metadata", "http://www.polarsys.org/kitalpha/ad/metadata");
  }
}
