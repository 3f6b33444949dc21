package com.fensavo.TravelSingaporeAppFree;

/**
 * Inherits all behaviour from Favorites unchanged.
 */
public class FavoritesPortrait extends Favorites {
}
