/*
 * Empty abstract base type with no members.
 */
package com.brirovio.sina.libcommon.utils.web;

public abstract class IHttpRequest {

}
