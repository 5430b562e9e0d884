/*
 * Turns the numeric redundancy mode held in FeatureParams into one of three constants through
 * convertRedundancyMode.
 */
package com.selnenia.pvcf.raidstorage.enums;

import devmgr.versioned.symbol.FeatureParams;

public enum ControllerRedundancyMode {

  SIMPLEX, DUPLEX, Unknown;

  public static ControllerRedundancyMode convertRedundancyMode(FeatureParams featureParams) {
    ControllerRedundancyMode ctrlRedMode = null;
    // Code 2 gives SIMPLEX, 1 gives DUPLEX and 0 gives Unknown; any other code matches no case and
    // the method returns null.
    switch (featureParams.getRedundancyMode().getValue()) {
      case 2:
        ctrlRedMode = ControllerRedundancyMode.SIMPLEX;
        break;
      case 1:
        ctrlRedMode = ControllerRedundancyMode.DUPLEX;
        break;
      case 0:
        ctrlRedMode = ControllerRedundancyMode.Unknown;
        break;

    }

    return ctrlRedMode;
  }
}
