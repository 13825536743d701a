// Stand-in for EMF Transaction (see TransactionalEditingDomain): each command runs under the
// domain's change recorder, and undo reverts what was recorded.
package org.eclipse.emf.transaction.impl;

import java.util.Collections;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.transaction.TransactionalCommandStack;

/**
 * Unlike EMF Transaction, there is no transaction, lock or rollback: each command only runs under
 * the domain's change recorder, and without a domain it runs as on a plain BasicCommandStack.
 */
public class TransactionalCommandStackImpl extends BasicCommandStack implements TransactionalCommandStack {
  private InternalTransactionalEditingDomain domain;

  void setEditingDomain(InternalTransactionalEditingDomain domain) {
    this.domain = domain;
  }

  @Override
  public void execute(Command command) {
    if (command == null || domain == null) {
      super.execute(command);
      return;
    }
    super.execute(new AbstractCommand(command.getLabel()) {
      private ChangeDescription change;

      @Override
      protected boolean prepare() {
        return command.canExecute();
      }

      @Override
      public void execute() {
        TransactionChangeRecorder recorder = domain.getChangeRecorder();
        recorder.beginRecording(Collections.singleton(recorder.getResourceSet()));
        try {
          command.execute();
        } finally {
          change = recorder.endRecording();
        }
      }

      @Override
      public void undo() {
        change.applyAndReverse();
      }

      @Override
      public void redo() {
        change.applyAndReverse();
      }
    });
  }
}
