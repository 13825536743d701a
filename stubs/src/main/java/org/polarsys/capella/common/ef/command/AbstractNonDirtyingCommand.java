// Stand-in for Capella (host program): a command that does not mark the model dirty.
package org.polarsys.capella.common.ef.command;

public abstract class AbstractNonDirtyingCommand implements Runnable {
}
