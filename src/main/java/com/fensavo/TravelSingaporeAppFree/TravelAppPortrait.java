package com.fensavo.TravelSingaporeAppFree;

/**
 * Inherits all behaviour from TravelApp unchanged.
 */
public class TravelAppPortrait extends TravelApp {
}
