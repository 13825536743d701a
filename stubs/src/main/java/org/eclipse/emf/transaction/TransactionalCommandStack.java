// Stand-in for EMF Transaction (see TransactionalEditingDomain).
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.CommandStack;

public interface TransactionalCommandStack extends CommandStack {
}
