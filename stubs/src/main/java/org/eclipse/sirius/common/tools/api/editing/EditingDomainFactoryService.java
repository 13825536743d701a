// Stand-in for Sirius (host program): hands out the editing domain factory that the
// host gave it.
package org.eclipse.sirius.common.tools.api.editing;

public final class EditingDomainFactoryService {
  public static final EditingDomainFactoryService INSTANCE = new EditingDomainFactoryService();

  private IEditingDomainFactory factory;

  public IEditingDomainFactory getEditingDomainFactory() {
    return factory;
  }

  public void setEditingDomainFactory(IEditingDomainFactory factory) {
    this.factory = factory;
  }
}
