// Part of the GeTui push SDK wrapper stand-in (com.brirovio.compatlibrary.getui): the event its
// alias binding posts when binding failed, so that the main screen tries again later. The stand-in
// GeTuiCompat binds nothing and never posts it.
package com.brirovio.compatlibrary.getui;

public class EventBindAliasError {
}
