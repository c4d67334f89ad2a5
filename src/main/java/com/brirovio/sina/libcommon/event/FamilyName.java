/*
 * Holds a name string that is set once in the constructor and has package-private access.
 */
package com.brirovio.sina.libcommon.event;

public class FamilyName {
    public FamilyName(String name){
        this.name=name;
    }
    String name;
}
