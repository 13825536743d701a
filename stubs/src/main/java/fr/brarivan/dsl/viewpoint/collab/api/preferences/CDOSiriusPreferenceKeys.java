// Stand-in for the collab client framework (not served): its preference keys.
package fr.brarivan.dsl.viewpoint.collab.api.preferences;

public enum CDOSiriusPreferenceKeys {
  PREF_DEFAULT_REPOSITORY_LOCATION, PREF_DEFAULT_REPOSITORY_PORT, PREF_DEFAULT_REPOSITORY_NAME, PREF_ENABLE_LOCAL_REPRESENTATION_CREATION,
  PREF_LEGACY_MODEL_DETECTION, PREF_CREATE_SHARED_REP_IN_SEPARATE_RESOURCE
}
