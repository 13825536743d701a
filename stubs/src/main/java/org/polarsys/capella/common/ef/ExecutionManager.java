// Stand-in for Capella (host program): runs commands on an editing domain's stack.
package org.polarsys.capella.common.ef;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.polarsys.capella.common.ef.command.AbstractNonDirtyingCommand;

public class ExecutionManager {
  private final TransactionalEditingDomain domain;

  public ExecutionManager(TransactionalEditingDomain domain) {
    this.domain = domain;
  }

  /**
   * Capella's execute accepts any ICommand; this stub takes only non-dirtying commands.
   */
  public void execute(AbstractNonDirtyingCommand command) {
    domain.getCommandStack().execute(new AbstractCommand() {
      @Override
      protected boolean prepare() {
        return true;
      }

      @Override
      public void execute() {
        command.run();
      }

      @Override
      public void redo() {
        command.run();
      }
    });
  }
}
