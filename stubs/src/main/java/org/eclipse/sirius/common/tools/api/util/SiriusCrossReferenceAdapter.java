// Stand-in for Sirius (host program): the cross referencer of a session's resource set.
package org.eclipse.sirius.common.tools.api.util;

import org.eclipse.emf.common.notify.Adapter;

public interface SiriusCrossReferenceAdapter extends Adapter {
}
