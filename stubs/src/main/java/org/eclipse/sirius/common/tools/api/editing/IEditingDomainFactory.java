// Stand-in for Sirius (host program): makes the editing domains of sessions.
package org.eclipse.sirius.common.tools.api.editing;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

public interface IEditingDomainFactory extends TransactionalEditingDomain.Factory {
}
