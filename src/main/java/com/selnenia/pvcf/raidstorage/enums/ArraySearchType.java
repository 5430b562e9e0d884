package com.selnenia.pvcf.raidstorage.enums;

/**
 * How the search string is compared against the chosen attribute.
 */
public enum ArraySearchType {
    /**
     * Searches for the exact string that is searched for
     */
    EXACT_MATCH,
    /**
     * Searches the strings and finds the match with wild characters
     */
    WILD_CARD,
    /**
     * Returns any string that begins with the searched string
     */
    BEGINS_WITH

}// end enum ArraySearchType
