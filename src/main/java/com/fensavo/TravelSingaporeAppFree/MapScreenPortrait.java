package com.fensavo.TravelSingaporeAppFree;

/**
 * Inherits all behaviour from MapScreen unchanged.
 */
public class MapScreenPortrait extends MapScreen {
}
