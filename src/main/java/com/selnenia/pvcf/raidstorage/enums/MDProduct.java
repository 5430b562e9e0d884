/*
 * Maps a midplane sub-model ID, together with the chassis disk slot count, onto a product
 * constant. Some IDs name exactly one product; others cover a 00-series and a 20-series variant,
 * told apart by whether the chassis has exactly SERIES_00_NUM_DRIVES slots. Any ID not listed
 * falls through to a default product instead of null.
 */
package com.selnenia.pvcf.raidstorage.enums;

import com.selnenia.pvcf.raidstorage.Chassis;

public enum MDProduct {
    MD3000, MD3000i, MD3200, MD3220, MD3260, MD3820, MD3400, MD3420, MD3460, MD3200i, MD3220i, MD3260i, MD3600i, MD3620i, MD3660i, MD3800i, MD3820i, MD3860i, MD3600f, MD3620f, MD3660f, MD3800f, MD3820f, MD3860f;

    private static final String MD3000_MODEL = "133X";
    /**
     * Drive slot counts per series; the conversion below compares only with SERIES_00_NUM_DRIVES
     * and treats every other slot count as the 20-series model.
     */
    public static final int SERIES_00_NUM_DRIVES = 12;
    public static final int SERIES_20_NUM_DRIVES = 24;
    public static final int SERIES_60_NUM_DRIVES = 60;

    /**
     * Sub-model IDs used as case labels in convertControllerSubmodelID; each value must stay
     * distinct, since two equal case constants do not compile.
     */
    public static final int MD3200i_SUB_MODEL = 143;
    public static final int MD3200_SUB_MODEL = 136;
    public static final int MD3600i_SUB_MODEL = 157;
    public static final int MD3600f_SUB_MODEL = 164;
    public static final int MD3260_SUB_MODEL = 185;
    public static final int MD3260i_SUB_MODEL = 186;
    public static final int MD3660i_SUB_MODEL = 187;
    public static final int MD3660f_SUB_MODEL = 188;
    public static final int MD3000_SUB_MODEL = 39;
    public static final int MD3800i_SUB_MODEL = 219;
    public static final int MD3800f_SUB_MODEL = 220;
    public static final int MD3400s_SUB_MODEL = 218;
    public static final int MD3860i_SUB_MODEL = 216;
    public static final int MD3860f_SUB_MODEL = 217;
    public static final int MD3460_SUB_MODEL = 215;

    /**
     * The chassis is dereferenced only for IDs that have a 00/20 variant pair, so for the
     * single-product IDs its slots are never read.
     */
    public static MDProduct convertControllerSubmodelID(int midPlaneSubModelId, Chassis chassis) {
        // Default kept for any ID that matches no case, so an unrecognised sub-model is reported
        // as MD3000i rather than null.
        MDProduct dmProduct = MD3000i;
        switch (midPlaneSubModelId) {

            case MD3000_SUB_MODEL:
                dmProduct = MD3000;
                break;
            // Example: ID 143 with 12 disk slots gives MD3200i; the same ID with 24 slots, or with
            // any count other than 12, gives MD3220i.
            case MD3200i_SUB_MODEL:
                if (chassis.getDiskSlots().size() == SERIES_00_NUM_DRIVES)
                    dmProduct = MD3200i;
                else
                    dmProduct = MD3220i;
                break;
            case MD3200_SUB_MODEL:
                if (chassis.getDiskSlots().size() == SERIES_00_NUM_DRIVES)
                    dmProduct = MD3200;
                else
                    dmProduct = MD3220;
                break;
            case MD3600i_SUB_MODEL:
                if (chassis.getDiskSlots().size() == SERIES_00_NUM_DRIVES)
                    dmProduct = MD3600i;
                else
                    dmProduct = MD3620i;
                break;
            case MD3600f_SUB_MODEL:
                if (chassis.getDiskSlots().size() == SERIES_00_NUM_DRIVES)
                    dmProduct = MD3600f;
                else
                    dmProduct = MD3620f;
                break;

            // The 60-drive products each have their own ID, so no slot count is checked for them.
            case MD3260_SUB_MODEL:
                dmProduct = MD3260;
                break;
            case MD3260i_SUB_MODEL:
                dmProduct = MD3260i;
                break;
            case MD3660i_SUB_MODEL:
                dmProduct = MD3660i;
                break;
            case MD3660f_SUB_MODEL:
                dmProduct = MD3660f;
                break;
            // ID 218 splits the same way: exactly 12 slots gives MD3400, any other count gives
            // MD3420.
            case MD3400s_SUB_MODEL:
                if (chassis.getDiskSlots().size() == SERIES_00_NUM_DRIVES) {
                    dmProduct = MD3400;
                } else {
                    dmProduct = MD3420;
                }
                break;
            case MD3800i_SUB_MODEL:
                if (chassis.getDiskSlots().size() == SERIES_00_NUM_DRIVES)
                    dmProduct = MD3800i;
                else
                    dmProduct = MD3820i;
                break;
            case MD3800f_SUB_MODEL:
                if (chassis.getDiskSlots().size() == SERIES_00_NUM_DRIVES)
                    dmProduct = MD3800f;
                else
                    dmProduct = MD3820f;
                break;
            // MD3860i, MD3860f and MD3460 map straight from their IDs, like the other 60-drive
            // products.
            case MD3860i_SUB_MODEL:
                dmProduct = MD3860i;
                break;
            case MD3860f_SUB_MODEL:
                dmProduct = MD3860f;
                break;
            case MD3460_SUB_MODEL:
                dmProduct = MD3460;
                break;
        }

        return dmProduct;
    }
}// end enum MDProduct
