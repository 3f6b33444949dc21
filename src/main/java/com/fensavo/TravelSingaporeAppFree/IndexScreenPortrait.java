package com.fensavo.TravelSingaporeAppFree;

/**
 * Inherits all behaviour from IndexScreen unchanged.
 */
public class IndexScreenPortrait extends IndexScreen {
}
