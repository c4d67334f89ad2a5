// Stand-in for the effects engine's colour value (com.syvavan.stmobile.model, part of the renderer
// that can't be had): ITryOnManager only hands it on, so it holds nothing of its own.
package com.syvavan.stmobile.model;

public class STColor {
}
