// Stand-in for Capella (host program): the id of an element is its id attribute.
package org.polarsys.capella.shared.id.handler;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

public final class IdManager {
  private static final IdManager INSTANCE = new IdManager();

  public static IdManager getInstance() {
    return INSTANCE;
  }

  public String getId(EObject object) {
    return EcoreUtil.getID(object);
  }
}
