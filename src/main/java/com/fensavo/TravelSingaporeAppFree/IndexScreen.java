package com.fensavo.TravelSingaporeAppFree;

/**
 * The A-Z index: the page screen showing the index page.
 */
public class IndexScreen extends TravelApp {
}
