/*
 * Resource identifier class for this package, holding no attribute constants.
 */
package com.me.gif;

public final class R$attr {}
