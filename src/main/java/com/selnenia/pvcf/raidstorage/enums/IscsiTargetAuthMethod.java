/*
 * Collapses the auth method entries reported for an iSCSI target into one summary value, CHAP,
 * none or both, by collecting the distinct methods found and then choosing by how many there are.
 */
package com.selnenia.pvcf.raidstorage.enums;

import devmgr.versioned.symbol.AuthMethodTypeData;

import java.util.ArrayList;
import java.util.List;

public enum IscsiTargetAuthMethod {

  TARGET_AUTH_CHAP, TARGET_AUTH_NONE, TARGET_AUTH_BOTH;

  public static IscsiTargetAuthMethod converttoIscsiTargetAuthMethod(AuthMethodTypeData[] authMethodType) {

    IscsiTargetAuthMethod result = TARGET_AUTH_NONE;
    IscsiTargetAuthMethod authMethod = null;
    List<IscsiTargetAuthMethod> iscsiAuthMethodTypes = new ArrayList<IscsiTargetAuthMethod>();
    // Each entry's code is mapped, 4 to CHAP and 2 to none, and other codes are skipped; the
    // contains check keeps each method once, so the list holds at most two entries.
    for (int i = 0; i < authMethodType.length; i++) {
      authMethod = null;
      switch (authMethodType[i].getAuthMethod().getValue()) {
        case 4:
          authMethod = TARGET_AUTH_CHAP;
          break;
        case 2:
          authMethod = TARGET_AUTH_NONE;
          break;
      }
      if (authMethod != null && !iscsiAuthMethodTypes.contains(authMethod)) {
        iscsiAuthMethodTypes.add(authMethod);
      }

    }
    // Size picks the result: empty gives NONE, one entry gives that method, two give BOTH.
    // Example: codes [4, 4, 2] reduce to [CHAP, NONE], size 2, result TARGET_AUTH_BOTH; codes [7]
    // give an empty list and TARGET_AUTH_NONE.
    switch (iscsiAuthMethodTypes.size()) {
      case 0:
        result = TARGET_AUTH_NONE;
        break;
      case 1:
        result = iscsiAuthMethodTypes.get(0);
        break;
      case 2:
        result = TARGET_AUTH_BOTH;
        break;
      default:
        result = TARGET_AUTH_NONE;
        break;

    }
    return result;
  }
}// end enum IscsiTargetAuthMethod
