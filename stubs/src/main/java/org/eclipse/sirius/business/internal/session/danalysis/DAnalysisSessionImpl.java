// Stand-in for Sirius (host program): a session on one analysis, in the resource set
// of its editing domain.
package org.eclipse.sirius.business.internal.session.danalysis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.sirius.business.api.resource.ResourceDescriptor;
import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.sirius.viewpoint.DAnalysis;
import org.eclipse.sirius.viewpoint.description.Viewpoint;

/**
 * A stub session that gathers its resources and viewpoints on each call from the main analysis and
 * the analyses it references, main analysis first, demand-loading semantic resources; the editing
 * domain is looked up on the session resource set, null when none was built there.
 */
public class DAnalysisSessionImpl implements Session {
  protected final DAnalysis analysis;

  private final List<Resource> sessionResources = new ArrayList<>();

  public DAnalysisSessionImpl(DAnalysis analysis) {
    this.analysis = analysis;
  }

  @Override
  public Resource getSessionResource() {
    return analysis.eResource();
  }

  /** Keeps one more resource with the session, such as its metadata. */
  public void addSessionResource(Resource resource) {
    sessionResources.add(resource);
  }

  @Override
  public Collection<Resource> getAllSessionResources() {
    Set<Resource> result = new LinkedHashSet<>();
    analyses().forEach(declaring -> result.add(declaring.eResource()));
    result.addAll(sessionResources);
    return result;
  }

  /** The resources that the analysis and the analyses it references name (relative to them), loaded. */
  @Override
  public Collection<Resource> getSemanticResources() {
    Set<Resource> result = new LinkedHashSet<>();
    for (DAnalysis declaring : analyses()) {
      for (ResourceDescriptor descriptor : declaring.getSemanticResources()) {
        URI uri = descriptor.getResourceURI();
        uri = uri.isRelative() ? uri.resolve(declaring.eResource().getURI()) : uri;
        result.add(getSessionResource().getResourceSet().getResource(uri, true));
      }
    }
    return result;
  }

  @Override
  public Collection<Viewpoint> getSelectedViewpoints(boolean includeReferencedAnalysis) {
    Set<Viewpoint> result = new LinkedHashSet<>();
    for (DAnalysis selecting : includeReferencedAnalysis ? analyses() : List.of(analysis)) {
      result.addAll(selecting.getSelectedViewpoints());
    }
    return result;
  }

  /** The analysis, then the analyses it references. */
  private List<DAnalysis> analyses() {
    List<DAnalysis> analyses = new ArrayList<>(analysis.getReferencedAnalysis());
    analyses.add(0, analysis);
    return analyses;
  }

  @Override
  public TransactionalEditingDomain getTransactionalEditingDomain() {
    return TransactionUtil.getEditingDomain(getSessionResource().getResourceSet());
  }

  @Override
  public String toString() {
    return "Session " + getSessionResource().getURI();
  }
}
