/*
 * Portrait variant that reuses all of Listest's behaviour unchanged.
 */
package com.fensavo.TravelSingaporeAppFree;

public class ListestPortrait extends Listest {
}
